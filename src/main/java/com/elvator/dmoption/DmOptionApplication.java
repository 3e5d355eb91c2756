/*
 * Stores the Application as a static Context in onCreate, which runs before any activity, so
 * static helpers can reach it without one being passed in.
 */
package com.elvator.dmoption;

import android.app.Application;
import android.content.Context;

/**
 * The app's start: the one place that hands the app-wide helpers (speech, settings, toasts)
 * their Context.
 */
public class DmOptionApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
