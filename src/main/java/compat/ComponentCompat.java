/*
 * Thin wrappers over Context calls that need a recent API level: one registers a receiver that is
 * not exported, the other starts a service in the foreground.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class ComponentCompat {
    private ComponentCompat() {
    }

    /** API 34: a receiver for the app's own broadcasts, not exported. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void startForegroundService(Context context, Intent intent) {
        // The started service must then call startForeground promptly, or the system raises an
        // error.
        context.startForegroundService(intent);
    }
}
