package app.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.autologin.ActionListener;
import app.autologin.AutoLoginPanel;
import app.crc.CrcController;

import java.io.File;

import shell.Shell;

/**
 * Answers of the main screen's dialogs, by code: 6 opens the overlay permission settings (target
 * is the AutoLogin manager), 12 installs the game APK through su (target is the File), 15 the
 * manual install question (target is the AutoLoginPanel).
 */
public final class ShellCommand implements ActionListener {
    public final int code;
    public final Object target;

    public ShellCommand(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void onAction(int which) {
        switch (code) {
            case 6: {
                Context context = (Context) ((CrcController) target).host;
                context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
                break;
            }
            case 12:
                Shell.defaultShell.execute("pm install -r \"" + ((File) target).getAbsolutePath() + "\"", null, null, false);
                break;
            default: {
                AutoLoginPanel panel = (AutoLoginPanel) target;
                // 2 goes on with the install into the chosen folder; 3 picks the folder again, as at the start.
                if (which == 2) {
                    CrcController.syncResources(panel.activity, (String) panel.session.dataStore.host);
                    panel.session.rootHelper.promptRootAccess(false);
                } else if (which == 3) {
                    panel.session.selectTarget("content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra");
                }
                break;
            }
        }
    }
}
