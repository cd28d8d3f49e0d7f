/*
 * Builds the simulated device the Robolectric tests run against. It registers a documents provider
 * for external storage, installs a fake game package with a launcher activity and a data folder,
 * stores a granted folder choice, and starts a config server that serves a temporary Res tree.
 * startInstalled chains these steps in the order they must run: game, folder, activity start, wait
 * for the install prompt, install click, wait for INSTALLED. The wait helpers poll a condition
 * while idling the main looper, so results that background work posts to the looper reach the
 * views.
 */
package com.cyletra.smartpk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cyletra.smartpk.main.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import documents.ExternalStorageProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import server.ConfigServer;

/** What a run needs around the app: storage, the game, the config server, and ways to wait. */
public final class TestDevice {
    /**
     * Status text MainActivity shows once the install has finished; tests wait for it before
     * touching the other buttons.
     */
    public static final String INSTALLED = "SmartPK đã được cài đặt. Nhấn CHƠI GAME để vào Võ Lâm Truyền Kỳ Mobile.";
    /**
     * Document-tree URI of the game's Android/data folder on primary storage, in the form the
     * folder picker returns.
     */
    public static final String GAME_TREE = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra";

    private TestDevice() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    public static File gameFiles() {
        return storage("Android/data/com.vng.cyletra/files");
    }

    /**
     * Creates ExternalStorageProvider under its authority so document URIs such as GAME_TREE
     * resolve; tests call it in setUp, before any activity reads the stored tree.
     */
    public static void registerStorage() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
    }

    /** Installs the game, with its data folder holding gameVersion (none when null). */
    public static void installGame(String gameVersion) throws Exception {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.vng.cyletra";
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = "com.vng.cyletra";
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        // The launcher activity and its MAIN/LAUNCHER filter let the package manager resolve a
        // launch intent for the game, which the app needs in order to start it.
        ComponentName game = new ComponentName("com.vng.cyletra", "com.vng.cyletra.GameActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(game, filter);
        // The data folder is created even for a null version, so the folder exists while
        // Res/GameVersion does not.
        gameFiles().mkdirs();
        if (gameVersion != null) {
            write(new File(gameFiles(), "Res/GameVersion"), gameVersion);
        }
    }

    /** The user's earlier pick of the folder: stored and its grant persisted. */
    public static void chooseFolder(String treeUri) {
        // Stores the tree under the targetUri preference and persists the read and write grant, as
        // a real earlier pick would leave them.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("targetUri", treeUri).apply();
        app().getContentResolver().takePersistableUriPermission(Uri.parse(treeUri), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** The config server with a Res/ tree of two files to install. */
    public static ConfigServer startServer(String gameVersion) throws Exception {
        // The caller owns the returned server and must stop it; the tests do so in tearDown.
        File input = Files.createTempDirectory("smartpk-res").toFile();
        write(new File(input, "Res/Data/skill.txt"), "skill=1");
        write(new File(input, "Res/20150109/auto.lua"), "print('auto')");
        return new ConfigServer(input, gameVersion, new File("target/stub-server.p12"), "changeit");
    }

    public static void write(File file, String text) throws Exception {
        // Parent folders are made first so nested paths such as Res/Data/skill.txt can be written;
        // an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static ActivityController<MainActivity> start() {
        // setup() drives the activity through its start lifecycle, so its startup checks have
        // begun before this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A start after SmartPK was installed into the game's folder by the install button. */
    public static MainActivity startInstalled(ConfigServer server) throws Exception {
        installGame("25");
        chooseFolder(GAME_TREE);
        MainActivity activity = start().get();
        // The install click only works once the activity has finished its checks and shows the
        // install prompt, so the wait comes first.
        waitForStatus(activity, "Nhấn CÀI ĐẶT SMARTPK để bắt đầu!");
        activity.findViewById(R.id.buttonCheckNow).performClick();
        waitForStatus(activity, INSTALLED);
        return activity;
    }

    public static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewMessage)).getText().toString();
    }

    /** Runs the main looper, and so the background tasks' results, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, Supplier<String> what) throws InterruptedException {
        // The condition is checked before each pass, so one that already holds returns without
        // idling. Each pass sleeps 10 ms and then idles the looper; after 30 s, fail throws an
        // AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what.get());
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void waitForStatus(MainActivity activity, String expected) throws InterruptedException {
        // The description reads the status lazily, so a timeout message shows the text seen at the
        // moment of failure.
        waitUntil(() -> status(activity).equals(expected), () -> "status \"" + expected + "\", have \"" + status(activity) + "\"");
    }

    /** The activities started since the last call, oldest first. */
    public static List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<>();
        // Drains the whole queue of started intents, so tests also call this just to discard
        // earlier starts; inserting each intent at the front reverses the order in which the
        // shadow hands them out.
        for (Intent intent = shadowOf((Application) app()).getNextStartedActivity(); intent != null; intent = shadowOf((Application) app()).getNextStartedActivity()) {
            intents.add(0, intent);
        }
        return intents;
    }

    public static AlertDialog dialog() {
        // Latest dialog shown; after a click that opens a follow-up dialog, this returns the new
        // one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click runs what the click posted, such as a follow-up dialog or an
        // activity start, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
