package com.mivorio.dev622020.app1039573;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps its context for helpers that have none of their own.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
