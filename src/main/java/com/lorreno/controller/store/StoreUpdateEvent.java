/*
 * Carries no data. StoreEx.notifyDataChanged creates a new one for each update.
 */
package com.lorreno.controller.store;

public class StoreUpdateEvent {

}
