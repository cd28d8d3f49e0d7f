/*
 * When the observed lifecycle owner stops, opens the home screen and, 500 ms later, runs an
 * IndexedRunnable built with 7 and this observer; all three fields are set only in the
 * constructor.
 */
package com.cyletra.smartpk.utils;

import runnables.IndexedRunnable;

import android.content.Intent;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cyletra.smartpk.main.MainActivity;

public class SplitScreenModeUtilObserver implements LifecycleObserver {

    public final MainActivity activity;
    public final Intent homeIntent;
    public final Intent launchIntent;

    public SplitScreenModeUtilObserver(MainActivity activity, Intent homeIntent, Intent launchIntent) {
        this.activity = activity;
        this.homeIntent = homeIntent;
        this.launchIntent = launchIntent;
    }

    // Sends the user to the home screen, then runs the delayed follow-up step.
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // The no-argument Handler binds to the calling thread's looper, the main thread for this
        // lifecycle callback.
        new Handler().postDelayed(new IndexedRunnable(7, this), 500);
    }
}
