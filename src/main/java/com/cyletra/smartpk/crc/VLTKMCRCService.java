/*
 * Keeps the game running from a background service. Each start command spawns a thread that runs
 * root check commands through su. On a rooted device it launches the game when no game process is
 * found, or kills the game when its timestamps in the game's data folder are stale. Without root
 * it reads a heartbeat stamp and relaunches the game when that stamp is over two minutes old. A
 * launch writes fresh stamps, and kills and launches broadcast UpdateVLTKMCRCLog so an open screen
 * can refresh its log. dataPath is set in onCreate, and every file read in the checks depends on
 * it.
 */
package com.cyletra.smartpk.crc;

import compat.ToastUtils;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.crc.CrcController;

import com.cyletra.smartpk.main.CYLETRASmartPKApplication;

import java.util.ArrayList;

import storage.FileUtils;

import process.ShellCommand;

import shell.RootCheck;
import shell.Shell;
import shell.ShellException;
import shell.ShellSession;

public class VLTKMCRCService extends Service {
    /**
     * Root of the game's data folder. Under scoped storage it is a document tree URI; otherwise it
     * is this app's external files path with this app's package name replaced by the game's.
     */
    public String dataPath;

    // Kills the game process when its last recorded timestamp is older than the stored interval plus five minutes.
    public final void killStaleGame() {
        long intervalMillis;
        long lastSeconds = 0;
        long ogSeconds = 0;
        try {
            ArrayList stampLines = FileUtils.readResourceLines(this, this.dataPath);
            if (stampLines == null) {
                intervalMillis = 0;
                lastSeconds = 0;
            } else {
                lastSeconds = Long.parseLong((String) stampLines.get(0));
                if (stampLines.size() > 1) {
                    intervalMillis = Long.parseLong((String) stampLines.get(1)) * 1000;
                } else {
                    intervalMillis = 0;
                }
            }
        } catch (Exception e) {
            intervalMillis = 0;
        }
        try {
            String ogText = FileUtils.readFirstLine(this, this.dataPath, "Res/VLTKMCRCOG");
            if (ogText != null) {
                ogSeconds = Long.parseLong(ogText);
            }
        } catch (Exception e) {
        }
        // Takes the later of the two stamps, so a recent launch stamp holds off a kill even when
        // the main stamp is older.
        if (lastSeconds < ogSeconds) {
            lastSeconds = ogSeconds;
        }
        try {
            // Example: a stamp of 1000 s, an interval of 60 s and a current time of 1400000 ms
            // give 400000 ms elapsed against a 360000 ms limit, so the kill goes ahead. At or
            // under the limit the method returns.
            if (System.currentTimeMillis() - (lastSeconds * 1000) <= intervalMillis + 300000) {
                return;
            }
            String processLine = FileUtils.findAppProcess();
            if (processLine != null) {
                String pid = null;
                try {
                    // The pid is taken as the second whitespace-separated column of the process
                    // line.
                    pid = processLine.split("\\s+")[1];
                } catch (Exception e) {
                }
                Shell.defaultShell.execute("kill -9 " + pid, null, null, false);
                ToastUtils.showToast(this, "Đóng game");
                Intent intent = new Intent();
                intent.setAction("UpdateVLTKMCRCLog");
                sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the current epoch seconds to both stamp files before launching, so the staleness
     * check in killStaleGame sees the new launch as fresh.
     */
    public final void restartGame(String message) {
        ToastUtils.showToast(this, message);
        Intent intent = new Intent();
        intent.setAction("UpdateVLTKMCRCLog");
        sendBroadcast(intent);
        CrcController.syncResources(this, this.dataPath);
        String now = Long.toString(System.currentTimeMillis() / 1000);
        FileUtils.writeText(this, this.dataPath, "Res/VLTKMCRC", now);
        FileUtils.writeText(this, this.dataPath, "Res/VLTKMCRCOG", now);
        Context baseContext = CYLETRASmartPKApplication.instance.getBaseContext();
        // Returns null when the game package has no launcher activity, and then nothing is
        // started.
        Intent launchIntentForPackage = baseContext.getPackageManager().getLaunchIntentForPackage("com.vng.cyletra");
        if (launchIntentForPackage != null) {
            // The package manager's launch intent carries the new-task flag, which starting an
            // activity from a non-activity context requires.
            baseContext.startActivity(launchIntentForPackage);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The service is start-only; binding returns no interface.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Started through startForegroundService from API 26, so it shows itself on the
        // application's service channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The notification id is 1. The channel is created in the application's onCreate,
            // which runs before any service is created.
            startForeground(1, new Notification.Builder(this, "VLTKMCRC_SERVICE_CHANNEL").setSmallIcon(android.R.drawable.stat_notify_sync).setContentTitle("AutoLogin đang chạy").build());
        }
        if (FileUtils.requiresScopedStorage()) {
            this.dataPath = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra/document/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra%2Ffiles";
        } else {
            this.dataPath = getExternalFilesDir(null).getAbsolutePath().replace("com.cyletra.smartpk", "com.vng.cyletra");
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The root shell may wait, e.g. on the root prompt, so the check runs off the main thread.
        new Thread(() -> {
            try {
                String[] commands = RootCheck.checkCommands;
                ShellCommand shellCommand = Shell.newCommand("su");
                ArrayList rootResults = null;
                // Runs the check commands through su and keeps their output only when the run succeeded.
                try {
                    ShellSession session = shellCommand.open();
                    ArrayList output;
                    int resultCode;
                    try {
                        // resultHolder and output go to the callback; after waitForIdle the first
                        // element of resultHolder is read as the result code.
                        int[] resultHolder = new int[1];
                        output = new ArrayList<>();
                        session.run(commands, new CrcController(resultHolder, output, 11));
                        session.waitForIdle();
                        resultCode = resultHolder[0];
                    } catch (Throwable e) {
                        session.close();
                        throw e;
                    }
                    // A negative code discards the output, so the root check gets null.
                    if (resultCode < 0) {
                        session.close();
                    } else {
                        session.close();
                        rootResults = output;
                    }
                } catch (ShellException e) {
                }
                boolean shouldStart = true;
                if (RootCheck.isRooted(rootResults, true)) {
                    if (FileUtils.findAppProcess() == null) {
                        restartGame("Chạy game");
                    } else {
                        killStaleGame();
                    }
                } else {
                    // A missing or unparsable heartbeat stays 0, which counts as stale and leads
                    // to a launch.
                    long heartbeatSeconds = 0;
                    try {
                        String heartbeatText = FileUtils.readFirstLine(this, this.dataPath, "Res/VLTKMCRCHB");
                        if (heartbeatText != null) {
                            heartbeatSeconds = Long.parseLong(heartbeatText);
                        }
                    } catch (Exception e) {
                    }
                    // Example: a heartbeat of 1000 s and a current time of 1100000 ms give 100000
                    // ms elapsed, within 120000, so no launch happens.
                    if (System.currentTimeMillis() - (heartbeatSeconds * 1000) <= 120000) {
                        shouldStart = false;
                    }
                    if (shouldStart) {
                        restartGame("Mở game");
                    }
                }
            } catch (Exception e) {
            }
        }).start();
        // The system recreates the service after killing it.
        return START_STICKY;
    }
}
