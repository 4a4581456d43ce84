package com.prisazo.block.main;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; gives the screens and helpers the application and its context.
 */
public class EZCallApplication extends Application {
    private static EZCallApplication instance;

    public static EZCallApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
