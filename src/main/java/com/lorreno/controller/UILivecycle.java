package com.lorreno.controller;

/**
 * Lifecycle callbacks of the screen (activity or fragment) that owns a store, passed on by that
 * screen.
 */
public interface UILivecycle {
    void onCreate();

    void onActivityCreated();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
