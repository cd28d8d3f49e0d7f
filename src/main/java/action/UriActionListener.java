/*
 * Answers a dialog choice by asking for an activity that views the APK at uri as a package
 * archive. The activity is started from the setup controller's current activity, whatever which
 * was chosen.
 */
package action;

import android.content.Intent;
import android.net.Uri;

import app.autologin.ActionListener;
import app.setup.SetupController;

/** Code 13: opens the system package installer on the APK at uri. */
public final class UriActionListener implements ActionListener {
    public final int code;
    public final Uri uri;

    public UriActionListener(int code, Uri uri) {
        this.code = code;
        this.uri = uri;
    }

    @Override
    public void onAction(int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the activity that opens the archive read a content uri that it holds no grant of
        // its own on.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        SetupController.instance.activity.startActivity(intent);
    }
}
