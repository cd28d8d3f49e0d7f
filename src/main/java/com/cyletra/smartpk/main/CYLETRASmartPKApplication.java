/*
 * Publishes the running instance in a static field, which the service uses to get a context for
 * launching the game. On API 26 and above it also creates the notification channel that the
 * foreground service posts to. Because the application is created before any component, the
 * channel already exists when the service starts.
 */
package com.cyletra.smartpk.main;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class CYLETRASmartPKApplication extends Application {
    public static CYLETRASmartPKApplication instance;
    public boolean initialized;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        this.initialized = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("VLTKMCRC_SERVICE_CHANNEL", "VLTKMCRC Service Channel ", NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }
    }
}
