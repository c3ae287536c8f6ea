/*
 * Application subclass that installs MultiDex in attachBaseContext, before any other app code
 * runs, and keeps itself in a static field from onCreate.
 */
package com.zaltedex.world_gk.alerts;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.zaltedex.world_gk.R;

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
        // MyFirebaseMessagingService posts to this channel; from Android 8 on, none is shown without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.CHANNEL_ID), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
    }


}
