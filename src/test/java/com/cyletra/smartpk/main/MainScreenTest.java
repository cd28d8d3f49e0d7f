/*
 * Tests MainActivity's other controls: the play button, the x86 reinstall flow through su or the
 * package installer, the link texts, the storage-permission loop on SDK 29, crash logging and the
 * landscape layout. setUp registers the documents provider and starts a config server for version
 * 25. tearDown stops the server and clears the stubs.su property that the reinstall test sets.
 * Most tests go through startInstalled and then drain started activities, so the next assertion
 * sees only what the click started.
 */
package com.cyletra.smartpk.main;

import static com.cyletra.smartpk.TestDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.cyletra.smartpk.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import permission.PermissionRequest;
import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    ConfigServer server;

    @Before
    public void setUp() throws Exception {
        registerStorage();
        server = startServer("25");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stubs.su");
    }

    @Test
    public void playGameRemovesTheCheckMarkersAndLaunchesTheGame() throws Exception {
        MainActivity activity = startInstalled(server);
        // The play button must delete the ResNeedCheck and info.ini markers before it launches the
        // game.
        write(new File(gameFiles(), "Res/ResNeedCheck"), "1");
        write(new File(gameFiles(), "Res/info.ini"), "[check]");
        startedActivities();
        activity.findViewById(R.id.buttonInstall).performClick();
        assertFalse(new File(gameFiles(), "Res/ResNeedCheck").exists());
        assertFalse(new File(gameFiles(), "Res/info.ini").exists());
        assertEquals("com.vng.cyletra", startedActivities().get(0).getComponent().getPackageName());
    }

    @Test
    public void x86GameApkIsInstalledThroughSuOrThePackageInstaller() throws Exception {
        File su = Files.createTempFile("su", ".sh").toFile();
        File commands = Files.createTempFile("su", ".log").toFile();
        // The su script appends each command it receives to the commands file and then runs it
        // with sh, so the test can read back the pm install line.
        write(su, "#!/bin/sh\ntee -a " + commands + " | sh\n");
        assertTrue(su.setExecutable(true));
        System.setProperty("stubs.su", su.getPath());
        File pictures = new File("/sdcard/Pictures");
        // madePictures records whether this test created /sdcard/Pictures, so the finally block
        // removes only folders it made; deleting the parent /sdcard returns false if that folder
        // is not empty.
        boolean madePictures = pictures.mkdirs();
        File apk = new File(pictures, "VL.APK");
        try {
            // An x86 CPU_ABI makes the reinstall button visible.
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
            MainActivity activity = startInstalled(server);
            View reinstall = activity.findViewById(R.id.buttonReinstall);
            assertEquals(View.VISIBLE, reinstall.getVisibility());
            startedActivities();

            reinstall.performClick();
            assertEquals("Bạn đã xem hướng dẫn cài đặt bản Game tối ưu cho giả lập chưa?", message(dialog()));
            // The positive answer opens the guide page served by the config server.
            click(dialog(), AlertDialog.BUTTON_POSITIVE);
            assertEquals("https://config-service.example:9001/guide/manual", startedActivities().get(0).getDataString());

            // With no VL.APK in Pictures, the negative answer leads to a not-found message.
            apk.delete();
            reinstall.performClick();
            click(dialog(), AlertDialog.BUTTON_NEGATIVE);
            assertTrue(message(dialog()).startsWith("Không tìm thấy file VL.APK"));

            // Once the file exists, the negative answer leads to an install prompt; that prompt's
            // negative button runs pm install -r on the file through su.
            write(apk, "apk");
            reinstall.performClick();
            click(dialog(), AlertDialog.BUTTON_NEGATIVE);
            assertTrue(message(dialog()).startsWith("Nhấn [Đồng ý] để cài đặt Game"));
            click(dialog(), AlertDialog.BUTTON_NEGATIVE);
            assertTrue(read(commands).contains("pm install -r \"/sdcard/Pictures/VL.APK\""));

            Uri picked = Uri.parse("content://media/external/downloads/7");
            // Request code 101 carries a file the user picked; confirming it opens the system
            // installer with ACTION_VIEW on that URI and the APK MIME type.
            activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(picked));
            click(dialog(), AlertDialog.BUTTON_NEGATIVE);
            Intent installer = startedActivities().get(0);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals(picked, installer.getData());
            assertEquals("application/vnd.android.package-archive", installer.getType());
        } finally {
            apk.delete();
            if (madePictures) {
                pictures.delete();
                pictures.getParentFile().delete();
            }
        }
    }

    @Test
    public void linkTextsOpenTheConfigLinks() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = "com.facebook.katana";
        facebook.applicationInfo.enabled = true;
        shadowOf(app().getPackageManager()).installPackage(facebook);
        MainActivity activity = startInstalled(server);
        startedActivities();
        String facebookPage = "fb://facewebmodal/f?href=https://www.facebook.com/smartpk.example";
        String support = "https://config-service.example:9001/support";
        // Links and expected targets pair by index: the log and tutorial texts open the page, and
        // textViewFacebook and the support text open the support address.
        int[] links = { R.id.textViewShowHideLog, R.id.textViewTutorial, R.id.textViewFacebook, R.id.textViewSupport };
        String[] opened = { facebookPage, facebookPage, support, support };
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            assertEquals(opened[i], startedActivities().get(0).getDataString());
        }
    }

    @Test
    public void olderAndroidAsksForStorageUntilItIsGranted() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        installGame("25");
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // Without scoped storage the game's folder is this app's external folder under the game's name.
        new File(activity.getExternalFilesDir(null).getPath().replace("com.cyletra.smartpk", "com.vng.cyletra")).mkdirs();
        // On SDK 29 the start asks for WRITE_EXTERNAL_STORAGE first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // A denial shows an explanation dialog. Its negative button leads, after background work,
        // to a retry message, and that message's negative button asks again with the same request
        // code.
        activity.onRequestPermissionsResult(PermissionRequest.REQUEST_CODE, asked, new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(message(dialog()).startsWith("Nếu bạn không CHO PHÉP"));
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        waitUntil(() -> message(dialog()).startsWith("Chưa được cấp quyền đọc ghi bộ nhớ trong!"), () -> "the retry message");
        shadowOf(activity).getLastRequestedPermission();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(PermissionRequest.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Only after the grant and a pause-resume cycle does the activity re-check, reach the
        // install prompt and mark its config ready.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(PermissionRequest.REQUEST_CODE, asked, new int[] { PackageManager.PERMISSION_GRANTED });
        controller.pause().resume();
        waitForStatus(activity, "Nhấn CÀI ĐẶT SMARTPK để bắt đầu!");
        assertTrue(activity.config.ready);
    }

    @Test
    public void crashOnTheMainThreadIsWrittenToTheLog() throws Exception {
        Throwable[] handedOn = { null };
        // The test's handler is installed before the start, so the handler the app sets during
        // start wraps it; handedOn captures what the app passes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn[0] = error);
        MainActivity activity = start().get();
        IllegalStateException crash = new IllegalStateException("boom");
        // Calling the now-default handler writes the stack trace to VLTKMCRCLog.txt and hands the
        // same throwable on to the earlier handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(read(new File(activity.getExternalFilesDir(null), "VLTKMCRCLog.txt")).contains("java.lang.IllegalStateException: boom"));
        assertSame(crash, handedOn[0]);
    }

    @Test
    public void turningTheDeviceSwitchesTheStepTexts() {
        ActivityController<MainActivity> controller = start();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change reaches the running activity, whose step texts follow
        // orientation: in landscape step1_text is shown and step2_done is hidden, unlike at the
        // portrait start.
        controller.configurationChange(landscape);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.step1_text).getVisibility());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.step2_done).getVisibility());
    }
}
