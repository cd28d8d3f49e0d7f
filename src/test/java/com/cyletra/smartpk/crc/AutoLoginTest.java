/*
 * Exercises AutoLogin end to end: the main screen's toggle, which stores isCRCActivated and
 * schedules or cancels the alarm; the alarm, which starts VLTKMCRCService and re-arms itself; and
 * the service's handling of the game with and without a working su. Each test starts a config
 * server in setUp and stops it in tearDown. tearDown also clears the stubs.su property, which some
 * tests set to choose the su executable. The tests observe the app through preferences, the shadow
 * alarm manager, started activities and services, marker files under the game's Res folder, and
 * the app's VLTKMCRCLog.txt.
 */
package com.cyletra.smartpk.crc;

import static com.cyletra.smartpk.TestDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyletra.smartpk.R;
import com.cyletra.smartpk.main.CYLETRASmartPKApplication;
import com.cyletra.smartpk.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    ConfigServer server;

    @Before
    public void setUp() throws Exception {
        registerStorage();
        server = startServer("25");
    }

    @After
    public void tearDown() {
        server.stop();
        // System properties are JVM-wide, so a path left here would reach later tests.
        System.clearProperty("stubs.su");
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    private static boolean activated() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("isCRCActivated", false);
    }

    @Test
    public void buttonTurnsAutoLoginOnAndOffAndANewStartKeepsIt() throws Exception {
        MainActivity activity = startInstalled(server);
        Button button = activity.findViewById(R.id.buttonLaunch);
        // After startInstalled the launch button is visible with its activate label, and the root
        // text and the one-minute hint are shown.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("KÍCH HOẠT AUTOLOGIN", button.getText().toString());
        assertEquals("[Máy của bạn đã ROOT]", ((TextView) activity.findViewById(R.id.checkroot)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.hint)).getText().toString().contains("Trong vòng 1 phút"));

        // Without overlay permission the click only shows a dialog; its negative button opens the
        // overlay settings for this package, and no alarm is scheduled.
        ShadowSettings.setCanDrawOverlays(false);
        button.performClick();
        assertTrue(message(dialog()).contains("HIỂN THỊ TRÊN CÁC ỨNG DỤNG KHÁC"));
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent settings = startedActivities().get(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.cyletra.smartpk", settings.getDataString());
        assertNull(alarms().getNextScheduledAlarm());

        // With the permission granted, the same click stores true, schedules an alarm whose
        // PendingIntent targets VLTKMCRCAlarmReceiver, and flips the label to pause.
        ShadowSettings.setCanDrawOverlays(true);
        button.performClick();
        assertTrue(activated());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(VLTKMCRCAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("TẠM DỪNG AUTOLOGIN", button.getText().toString());

        // A second click turns AutoLogin off again: the preference becomes false and the alarm is
        // cancelled.
        button.performClick();
        assertFalse(activated());
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals("KÍCH HOẠT AUTOLOGIN", button.getText().toString());

        // A new process: the stored choice decides, once, whether AutoLogin starts again.
        CYLETRASmartPKApplication.instance.initialized = false;
        // With initialized cleared, the start runs the app's one-time startup again; the stored
        // false leaves no alarm scheduled.
        waitForStatus(start().get(), INSTALLED);
        assertNull(alarms().getNextScheduledAlarm());
        // Storing true before a second fresh start makes that start schedule the alarm and show
        // the pause label.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isCRCActivated", true).apply();
        CYLETRASmartPKApplication.instance.initialized = false;
        MainActivity restarted = start().get();
        waitForStatus(restarted, INSTALLED);
        assertNotNull(alarms().getNextScheduledAlarm());
        assertEquals("TẠM DỪNG AUTOLOGIN", ((Button) restarted.findViewById(R.id.buttonLaunch)).getText().toString());
    }

    @Test
    public void alarmStartsTheServiceAndComesAgainInAMinute() throws Exception {
        // Firing the 60 s alarm delivers it to the receiver once the looper idles; the receiver
        // starts the service and schedules the next alarm.
        app.crc.CrcController.scheduleAlarm(60000L);
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VLTKMCRCService.class.getName(), shadowOf((Application) app()).getNextStartedService().getComponent().getClassName());
        // The next trigger was set to now plus 60000 ms a few ms earlier, so the remaining time is
        // at most 60000; the 55000 floor leaves 5 s for a slow run.
        long next = alarms().getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(next > 55000 && next <= 60000);
    }

    @Test
    public void serviceWithRootStartsAMissingGameAndShowsItInTheLog() throws Exception {
        MainActivity activity = startInstalled(server);
        // The log starts with 120 old lines. The view later shows 100 lines, newest first: the new
        // entry, then old 120 down to old 22, which is 99 lines.
        File log = new File(activity.getExternalFilesDir(null), "VLTKMCRCLog.txt");
        StringBuilder old = new StringBuilder();
        for (int i = 1; i <= 120; i++) {
            old.append("old ").append(i).append('\n');
        }
        write(log, old.toString());
        // The service must remove this ResNeedCheck marker before it starts the game.
        write(new File(gameFiles(), "Res/ResNeedCheck"), "1");
        // A su that waits, as the root prompt does: the start must not wait for it.
        File su = Files.createTempFile("su", ".sh").toFile();
        write(su, "#!/bin/sh\nsleep 3\nexec su\n");
        assertTrue(su.setExecutable(true));
        System.setProperty("stubs.su", su.getPath());
        startedActivities();

        ServiceController<VLTKMCRCService> controller = Robolectric.buildService(VLTKMCRCService.class).create();
        long before = System.currentTimeMillis();
        VLTKMCRCService service = controller.startCommand(0, 1).get();
        // The su script sleeps 3 s, so returning within 2 s shows that the root work runs off the
        // calling thread.
        assertTrue(System.currentTimeMillis() - before < 2000);
        waitUntil(() -> shadowOf((Application) app()).peekNextStartedActivity() != null, () -> "the game's start");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AutoLogin đang chạy", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
        assertFalse(new File(gameFiles(), "Res/ResNeedCheck").exists());
        // The service writes the current epoch seconds to Res/VLTKMCRC, checked here to within 5
        // s, and the same value to Res/VLTKMCRCOG.
        long stamp = Long.parseLong(read(new File(gameFiles(), "Res/VLTKMCRC")));
        assertEquals(System.currentTimeMillis() / 1000, stamp, 5);
        assertEquals(Long.toString(stamp), read(new File(gameFiles(), "Res/VLTKMCRCOG")));
        assertEquals("com.vng.cyletra", startedActivities().get(0).getComponent().getPackageName());
        String[] shown = ((TextView) activity.findViewById(R.id.logview)).getText().toString().split("\n");
        assertTrue(shown[0].endsWith(" Chạy game"));
        assertEquals("old 22", shown[99]);
        assertEquals(100, shown.length);
    }

    @Test
    public void serviceWithRootKillsAGameThatHangs() throws Exception {
        installGame("25");
        // A copy of /bin/sleep named after the game package gives a running process under the
        // game's name, which stays alive for 60 s unless it is killed.
        File program = new File(Files.createTempDirectory("game").toFile(), "com.vng.cyletra");
        Files.copy(new File("/bin/sleep").toPath(), program.toPath());
        assertTrue(program.setExecutable(true));
        Process game = new ProcessBuilder(program.getPath(), "60").start();
        try {
            // A VLTKMCRC stamp an hour old, with a second line of 60, stands for a hung game; the
            // service must kill the process within 10 s.
            long stale = System.currentTimeMillis() / 1000 - 3600;
            write(new File(gameFiles(), "Res/VLTKMCRC"), stale + "\n60");
            Robolectric.buildService(VLTKMCRCService.class).create().startCommand(0, 1);
            assertTrue(game.waitFor(10, TimeUnit.SECONDS));
            // The kill is reported by an UpdateVLTKMCRCLog broadcast and by a close entry in the
            // log file.
            waitUntil(() -> !shadowOf((Application) app()).getBroadcastIntents().isEmpty(), () -> "the log update");
            List<Intent> broadcasts = shadowOf((Application) app()).getBroadcastIntents();
            assertEquals("UpdateVLTKMCRCLog", broadcasts.get(broadcasts.size() - 1).getAction());
            assertTrue(read(new File(app().getExternalFilesDir(null), "VLTKMCRCLog.txt")).contains(" Đóng game"));
        } finally {
            // Kills the process even when an assertion fails, so it does not outlive the test.
            game.destroyForcibly();
        }
    }

    @Test
    public void serviceWithoutRootStartsTheGameOnlyWhenItsHeartbeatIsOld() throws Exception {
        installGame("25");
        // A su path that does not exist leaves the service without root, so it judges the game by
        // the Res/VLTKMCRCHB heartbeat, in epoch seconds.
        System.setProperty("stubs.su", "/nonexistent/su");
        write(new File(gameFiles(), "Res/VLTKMCRCHB"), Long.toString(System.currentTimeMillis() / 1000 - 30));
        Robolectric.buildService(VLTKMCRCService.class).create().startCommand(0, 1);
        // Without su the check ends at once, off the main thread.
        Thread.sleep(1000);
        assertTrue(startedActivities().isEmpty());

        // A heartbeat 180 s old, unlike the 30 s one, makes the service start the game and log an
        // open entry.
        write(new File(gameFiles(), "Res/VLTKMCRCHB"), Long.toString(System.currentTimeMillis() / 1000 - 180));
        Robolectric.buildService(VLTKMCRCService.class).create().startCommand(0, 1);
        waitUntil(() -> shadowOf((Application) app()).peekNextStartedActivity() != null, () -> "the game's start");
        assertEquals("com.vng.cyletra", startedActivities().get(0).getComponent().getPackageName());
        assertTrue(read(new File(app().getExternalFilesDir(null), "VLTKMCRCLog.txt")).contains(" Mở game"));
    }
}
