/*
 * Stores itself in a static field during onCreate so getInstance can return the running
 * Application; before that call getInstance returns null.
 */
package com.evretec.milkyway;

import android.app.Application;

/**
 * The app's Application, named in the manifest. Keeps the running instance for code that has no
 * Context of its own.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
