/*
 * Tells whether the app holds a permission. The overlay permission is a user toggle that
 * checkSelfPermission does not reflect, so it is answered through Settings.canDrawOverlays
 * instead.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.cyletra.smartpk.main.CYLETRASmartPKApplication;

public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static boolean hasPermission(String permission) {
        Context context = CYLETRASmartPKApplication.instance;
        if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
