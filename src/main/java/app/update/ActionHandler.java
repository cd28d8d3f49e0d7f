/*
 * Handles the numeric action codes that an ActionListener sends after an install or update step.
 * Codes 4 and 6 open the game's Res folder in a document browser and try two URIs in opposite
 * orders. Code 5 opens the system Files activity in split screen. Code 7 opens the manual install
 * guide URL from the loaded configuration. Any other code does nothing. All work goes through the
 * MainActivity or SetupController held by the UpdateController passed in.
 */
package app.update;

import android.content.ComponentName;

import app.autologin.ActionListener;
import app.autologin.OptionDialog;
import app.setup.FacebookLinkListener;
import app.setup.SetupController;
import app.setup.SupportLinkListener;
import com.cyletra.smartpk.main.MainActivity;
import storage.FileUtils;
import com.calnoto.app.utils.CommonHelper;

public final class ActionHandler implements ActionListener {
    public final UpdateController controller;

    public ActionHandler(UpdateController updateController) {
        this.controller = updateController;
    }

    @Override
    public void onAction(int action) {
        if (action == 4) {
            MainActivity mainActivity = this.controller.host.activity;
            // The fixed external-storage tree URI is tried first, then the stored target URI with
            // "%2FRes" appended. Because of ||, the second call runs only when the first returns
            // true. The error dialog appears whenever either call returns false.
            if (!mainActivity.tryOpenFileBrowser("content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra%2Ffiles%2FRes", true) || !mainActivity.tryOpenFileBrowser(FileUtils.toTreeDocumentPath(mainActivity.config.preferences.getTargetUri() + "%2FRes"), false)) {
                OptionDialog.showMessage("Không thể mở được app Files/Tệp. Vui lòng liên hệ với SmartPK để được trợ giúp!", new FacebookLinkListener(mainActivity));
            }
        } else if (action == 5) {
            MainActivity mainActivity = this.controller.host.activity;
            // All three Files activity component names are launched one after another. No result
            // is checked, so a failure of one does not stop the others.
            mainActivity.launchSplitScreen(new ComponentName("com.google.android.documentsui", "com.android.documentsui.files.FilesActivity"));
            mainActivity.launchSplitScreen(new ComponentName("com.android.documentsui", "com.android.documentsui.files.FilesActivity"));
            mainActivity.launchSplitScreen(new ComponentName("com.android.documentsui", "com.android.documentsui.FilesActivity"));
        } else if (action == 6) {
            MainActivity mainActivity = this.controller.host.activity;
            // The same two URIs are tried as for code 4, but in reverse order. If either fails,
            // the error dialog uses SupportLinkListener as its link.
            if (!mainActivity.tryOpenFileBrowser(FileUtils.toTreeDocumentPath(mainActivity.config.preferences.getTargetUri() + "%2FRes"), false) || !mainActivity.tryOpenFileBrowser("content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra%2Ffiles%2FRes", true)) {
                OptionDialog.showMessage("Không thể mở được app Files/Tệp. Vui lòng liên hệ với SmartPK để được trợ giúp!", new SupportLinkListener(mainActivity));
            }
        } else if (action == 7) {
            SetupController setupController = this.controller.host;
            // getSupportLinks returns null until AppConfig.build has run, so this code depends on
            // the configuration having been loaded and built first.
            CommonHelper.openUrl(setupController.activity, setupController.config.getSupportLinks().getManualInstallGuide().getUrl());
        }
    }
}
