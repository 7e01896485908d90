/*
 * Application startup: enables compat vector drawables, initialises Firebase, then stores the
 * application context for static access.
 */
package com.example.routetracker.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

public class MyApplication extends MultiDexApplication {

    private static Context context;

    @Override public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        FirebaseApp.initializeApp(MyApplication.this);
        context = getApplicationContext();
    }

    /**
     * Returns null if called before onCreate stores the context.
     */
    public static Context getAppContext() {
        return MyApplication.context;
    }
}
