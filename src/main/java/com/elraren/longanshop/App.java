package com.elraren.longanshop;

import android.app.Application;

/**
 * The application: holds the one context that the static helpers (SpHelper and the utils) open
 * their resources with.
 */
public class App extends Application {
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
