package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.autologin.ActionListener;
import app.autologin.OptionDialog;
import app.setup.SetupController;

import broadcast.ConfigCallback;

/**
 * Asks for permissions on the current activity. Granted answers the listener at once; denied
 * shows message first and answers the listener when it is closed.
 */
public final class PermissionRequest implements ActionListener {
    public static final int REQUEST_CODE = 7001;
    private static PermissionRequest pending;

    public ConfigCallback listener;
    public String message;
    public String[] permissions;

    public void show() {
        Activity activity = SetupController.instance.activity;
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
            return;
        }
        pending = this;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    /** The activity's answer to a request made by show(). */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionRequest request = pending;
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        pending = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                OptionDialog.showMessage(request.message, request);
                return;
            }
        }
        request.listener.onPermissionGranted();
    }

    @Override
    public void onAction(int which) {
        listener.onPermissionDenied();
    }
}
