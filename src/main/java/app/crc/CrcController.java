package app.crc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;

import com.cyletra.smartpk.crc.VLTKMCRCAlarmReceiver;
import com.cyletra.smartpk.main.CYLETRASmartPKApplication;

import java.util.ArrayList;
import java.util.List;

import shell.ShellSession;
import storage.FileUtils;

/**
 * One class in several roles, chosen by the constructor's code: 10 the game data location (host
 * is its path), 4 the AutoLogin manager (host is the Context), 9 the game data lookup's callback
 * (host is the location, data the ResourceChecker), 11 the listener of an su run, 3 a picked
 * tree (host is the Context, data its tree Uri).
 */
public final class CrcController implements ShellSession.Listener {
    public final int code;
    public Object host;
    public Object data;
    private int[] exitCode;
    private ArrayList output;

    public CrcController(int code, boolean unused) {
        this.code = code;
    }

    public CrcController(Object host, Object data, int code, boolean unused) {
        this.code = code;
        this.host = host;
        this.data = data;
    }

    public CrcController(int[] exitCode, ArrayList output, int code) {
        this.code = code;
        this.exitCode = exitCode;
        this.output = output;
    }

    @Override
    public void onCommandResult(int exitCode, List<String> lines) {
        this.exitCode[0] = exitCode;
        this.output.addAll(lines);
    }

    /** The root document of a tree that the user picked. */
    public static CrcController open(Context context, Uri treeUri) {
        return new CrcController(context, treeUri, 3, false);
    }

    /** True when the tree's root document exists and this app holds a persisted read grant on the tree. */
    public boolean isAccessible() {
        Context context = (Context) host;
        Uri treeUri = (Uri) data;
        boolean readable = false;
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            readable |= permission.getUri().equals(treeUri) && permission.isReadPermission();
        }
        Uri document = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        try (Cursor cursor = context.getContentResolver().query(document, new String[] { DocumentsContract.Document.COLUMN_DOCUMENT_ID }, null, null)) {
            return readable && cursor != null && cursor.moveToFirst();
        }
    }

    private static PendingIntent alarmIntent(int flags) {
        Context context = CYLETRASmartPKApplication.instance;
        Intent intent = new Intent(context, VLTKMCRCAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean isAlarmScheduled() {
        return alarmIntent(PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static void scheduleAlarm(long delayMs) {
        AlarmManager alarmManager = CYLETRASmartPKApplication.instance.getSystemService(AlarmManager.class);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, alarmIntent(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancelAlarm() {
        PendingIntent pendingIntent = alarmIntent(PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            CYLETRASmartPKApplication.instance.getSystemService(AlarmManager.class).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public void startCrc(boolean restart) {
        scheduleAlarm(restart);
    }

    /** Turns AutoLogin on: remembered in isCRCActivated, the first alarm a minute from now. */
    public void scheduleAlarm(boolean restart) {
        setActivated(true);
        scheduleAlarm(60000L);
    }

    public void stopCrc() {
        setActivated(false);
        cancelAlarm();
    }

    private void setActivated(boolean activated) {
        PreferenceManager.getDefaultSharedPreferences(CYLETRASmartPKApplication.instance).edit().putBoolean("isCRCActivated", activated).apply();
    }

    /**
     * Before the game starts: deletes its check markers so that it does not restore its own files
     * over the installed ones. A null path does nothing.
     */
    public static void syncResources(Context context, String dataPath) {
        if (dataPath != null) {
            FileUtils.deleteFile(context, dataPath, "Res/ResNeedCheck");
            FileUtils.deleteFile(context, dataPath, "Res/info.ini");
        }
    }
}
