/*
 * Main screen that sets up access to the game's data folder and then hands off to the setup flow.
 * On create it restores or discovers a stored tree URI, then either selects the target or starts
 * the app version check. The folder picker returns with request code 42: the grant is persisted,
 * the URI is stored and the config task runs. Request 101 offers to install from a chosen file.
 * While the screen is started it listens for the service's UpdateVLTKMCRCLog broadcasts. The
 * remaining helpers open a file browser or a split-screen view on the data folder.
 */
package com.cyletra.smartpk.main;

import compat.AlarmCompat;
import compat.ComponentCompat;

import action.UriActionListener;

import broadcast.ConfigCallback;
import broadcast.UpdateReceiver;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.cyletra.smartpk.R;
import com.cyletra.smartpk.config.ConfigTask;
import com.cyletra.smartpk.utils.SplitScreenModeUtilObserver;

import base.BaseActivity;
import base.CrashHandler;

import app.setup.SetupActionListener;
import app.setup.SetupController;

import app.autologin.OptionDialog;

import java.util.Iterator;

import storage.FileUtils;

public class MainActivity extends BaseActivity {
    public static final int defaultFlag = 0;
    public SetupController config;
    public boolean uriChosen = false;
    public String initialUri;
    public final UpdateReceiver updateReceiver = new UpdateReceiver();
    public final ConfigCallback configCallback = new ConfigCallback(1, this);

    /**
     * Opens the system folder picker at initialUri and asks for read, write and persistable
     * grants; the result comes back with request code 42. initialUri must be set first, because
     * Uri.parse throws on null.
     */
    public static void openDocumentTree(MainActivity mainActivity) {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(mainActivity.initialUri));
        mainActivity.startActivityForResult(intent, 42);
    }

    /**
     * The multiple-task flag opens a new task each time, and adjacent adds launching beside the
     * current window in split screen.
     */
    public static Intent createViewIntent(ComponentName componentName, String dataUri, boolean adjacent) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(componentName);
        intent.setData(Uri.parse(dataUri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (adjacent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }
        return intent;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri data;
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or empty result shows no dialog.
        if (requestCode == 101 && resultCode == RESULT_OK && intent != null && (data = intent.getData()) != null) {
            OptionDialog.showMessage("Nhấn [Đồng ý] để cài đặt Game. Vui lòng không thao tác trên giả lập và chờ trong giây lát...", new UriActionListener(13, data));
        }
        // The config task runs even when the picker is cancelled. The URI is stored and uriChosen
        // set only on success.
        if (requestCode == 42) {
            if (resultCode == RESULT_OK && intent != null) {
                Uri treeUri = intent.getData();
                String uri = treeUri.toString();
                // Persisting the grant keeps folder access across restarts; targetUri is the value
                // the setup controller reads back.
                AlarmCompat.persistUriPermission(getContentResolver(), treeUri);
                SharedPreferences.Editor edit = ((SharedPreferences) this.config.preferences.payload).edit();
                edit.putString("targetUri", uri);
                edit.apply();
                // Setting uriChosen makes onResume rerun the version check.
                this.uriChosen = true;
            }
            runConfigTask();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Guarded because config is only assigned in onCreate.
        if (this.config != null) {
            this.config.ui.showStep(configuration.orientation);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        setTitle(R.string.app_name);
        // The default handler applies to every thread in the process, including the service's
        // worker thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(1, this));
        this.config = new SetupController(this);
        // Reuses an already persisted permission on the game's data folder when no target is stored yet.
        if (FileUtils.requiresScopedStorage() && this.config.preferences.getTargetUri().equals("")) {
            Iterator<UriPermission> it = getContentResolver().getPersistedUriPermissions().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                // Only an exact match on the game's tree URI counts, and the loop stops at the
                // first match.
                if (it.next().getUri().toString().equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra")) {
                    SharedPreferences.Editor edit = ((SharedPreferences) this.config.preferences.payload).edit();
                    edit.putString("targetUri", "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra");
                    edit.apply();
                    break;
                }
            }
        }
        // A valid stored target goes straight to target selection; otherwise setup begins with the
        // version check.
        if (this.config.isTargetUriValid()) {
            this.config.selectTarget("content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra");
        } else {
            this.config.checkAppVersion();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.uriChosen) {
            // Skips the check while checkingVersion is set, so an in-progress check is not started
            // twice.
            if (this.config != null && !this.config.checkingVersion) {
                this.config.checkAppVersion();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // From API 34, context-registered receivers need an exported or not-exported flag, so
        // registration goes through ComponentCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ComponentCompat.registerReceiver(this, this.updateReceiver, new IntentFilter("UpdateVLTKMCRCLog"));
        } else {
            registerReceiver(this.updateReceiver, new IntentFilter("UpdateVLTKMCRCLog"));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Paired with onStart, so the receiver is registered only while the activity is started;
        // unregistering a receiver that was never registered would throw.
        unregisterReceiver(this.updateReceiver);
    }

    public final void runConfigTask() {
        new ConfigTask(1, new SetupActionListener(this, 2)).execute(new String[0]);
    }

    public final boolean tryOpenFileBrowser(String dataUri, boolean adjacent) {
        // Tries candidates in order and stops at the first that launches: the files activity under
        // two package names, then an older class name, then any VIEW handler, then two browse
        // actions. Returns false only when all six fail.
        return tryLaunchIntent("android.intent.action.VIEW", new ComponentName("com.google.android.documentsui", "com.android.documentsui.files.FilesActivity"), dataUri, adjacent) || tryLaunchIntent("android.intent.action.VIEW", new ComponentName("com.android.documentsui", "com.android.documentsui.files.FilesActivity"), dataUri, adjacent) || tryLaunchIntent("android.intent.action.VIEW", new ComponentName("com.android.documentsui", "com.android.documentsui.FilesActivity"), dataUri, adjacent) || tryLaunchIntent("android.intent.action.VIEW", null, dataUri, adjacent) || tryLaunchIntent("android.provider.action.BROWSE", null, dataUri, adjacent) || tryLaunchIntent("android.provider.action.BROWSE_DOCUMENT_ROOT", null, dataUri, adjacent);
    }

    public final void launchSplitScreen(ComponentName componentName) {
        try {
            // The target intent points at the Res subfolder of the stored URI. The fallback uses a
            // fixed path and launches adjacent.
            Intent targetIntent = createViewIntent(componentName, FileUtils.toTreeDocumentPath(this.config.preferences.getTargetUri() + "%2FRes"), false);
            Intent fallbackIntent = createViewIntent(componentName, "content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra%2Ffiles%2FRes", true);
            MainActivity activity = this.config.activity;
            // setFlags replaces the flags set by createViewIntent, so the target launches without
            // the multiple-task flag, into a cleared task with no history or animation.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            activity.startActivity(targetIntent);
            // The observer gets both intents and is added before finish, so it sees the lifecycle
            // events that follow.
            activity.getLifecycle().addObserver(new SplitScreenModeUtilObserver(activity, targetIntent, fallbackIntent));
            this.config.activity.finish();
        } catch (Exception e) {
        }
    }

    public final boolean tryLaunchIntent(String action, ComponentName componentName, String dataUri, boolean adjacent) {
        Intent intent = new Intent(action);
        if (componentName != null) {
            intent.setComponent(componentName);
        }
        intent.setData(Uri.parse(dataUri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (adjacent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }
        // startActivity throws when nothing handles the intent, and the method then returns false
        // so the caller can try the next candidate. On success this activity finishes.
        try {
            startActivity(intent);
            finish();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
