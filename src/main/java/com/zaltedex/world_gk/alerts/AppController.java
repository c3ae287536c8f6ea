/*
 * Application subclass that installs MultiDex in attachBaseContext, before any other app code
 * runs, and keeps itself in a static field from onCreate.
 */
package com.zaltedex.world_gk.alerts;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class AppController extends Application {

    public static final String TAG = "AppController";



    private static AppController instance;



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }


}
