/*
 * Joins action filtering with the store update callback, since StoreEx.addStoreListener and
 * notifyDataChanged need both.
 */
package com.lorreno.controller.store;

import com.lorreno.controller.action.ActionListener;

public interface StoreListener extends ActionListener, StoreUpdateListener {

}
