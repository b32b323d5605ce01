/*
 * Supplies the ApplicationController that LCController.init creates and initializes.
 */
package com.lorreno.controller;

public interface ApplicationControllerFactory {
    ApplicationController createApplicationController();
}
