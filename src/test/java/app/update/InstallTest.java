/*
 * Robolectric tests that drive MainActivity through the install flow against a ConfigServer and
 * the simulated storage of TestDevice. The main case picks the game folder with the tree picker,
 * installs the served files into it, and then rechecks them on later starts. Other cases cover an
 * unreachable server, a missing or mismatched game version, a damaged data archive, a lost folder
 * grant, the file browser choice, and the manual install into a folder outside the game's data.
 * setUp registers the storage, the tests wait on status text that background work sets, and
 * tearDown stops the server when one was started.
 */
package app.update;

import static com.cyletra.smartpk.TestDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.autologin.OptionDialog;

import com.cyletra.smartpk.R;
import com.cyletra.smartpk.main.MainActivity;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    /**
     * The status shown once a usable folder is chosen and the install can begin; several tests
     * wait for it before clicking the install button.
     */
    static final String PRESS_INSTALL = "Nhấn CÀI ĐẶT SMARTPK để bắt đầu!";
    /**
     * Document URI of the Res folder inside the game's data tree, which the file browser is
     * expected to open.
     */
    static final String GAME_RES = "content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra%2Ffiles%2FRes";
    /**
     * A tree outside the game's data, used to drive the manual install path.
     */
    static final String FOLDER_TREE = "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FSmartPK";
    ConfigServer server;

    @Before
    public void setUp() {
        registerStorage();
    }

    @After
    public void tearDown() {
        // Null when a test never started a server, as in the unreachable-server case.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void firstStartPicksTheFolderAndInstallsThenALaterStartFindsItInstalled() throws Exception {
        // Version 25 matches the server's, and the marker file is planted so the test can assert
        // below that the install removes it.
        installGame("25");
        write(new File(gameFiles(), "Res/ResNeedCheck"), "1");
        server = startServer("25");
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        AlertDialog guidance = dialog();
        assertTrue(message(guidance).contains("SỬ DỤNG THƯ MỤC NÀY"));
        // The negative button of the guidance opens the tree picker; 42 is the request code it is
        // started with.
        click(guidance, AlertDialog.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", picker.intent.getAction());
        assertEquals(42, picker.requestCode);

        // The picker's result is delivered between stop and restart, the way a real picker returns
        // to a stopped activity.
        controller.pause().stop();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(GAME_TREE)));
        controller.restart().resume();
        waitForStatus(activity, PRESS_INSTALL);
        // Handling the result both stores the tree URI under targetUri and persists a grant on it.
        assertEquals(GAME_TREE, PreferenceManager.getDefaultSharedPreferences(activity).getString("targetUri", ""));
        assertEquals(Uri.parse(GAME_TREE), activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        activity.findViewById(R.id.buttonCheckNow).performClick();
        // Installing unpacks the served files into the game folder; both sample files must sit at
        // their Res paths with the served content.
        waitForStatus(activity, INSTALLED);
        assertEquals("skill=1", read(new File(gameFiles(), "Res/Data/skill.txt")));
        assertEquals("print('auto')", read(new File(gameFiles(), "Res/20150109/auto.lua")));
        assertFalse(new File(gameFiles(), "Res/ResNeedCheck").exists());
        assertTrue(activity.findViewById(R.id.buttonCheckNow).isEnabled());
        controller.pause().stop().destroy();

        // A later start checks the installed files; the install button then downloads nothing.
        File dataFile = new File(activity.getFilesDir(), "data.dat");
        // Backdates data.dat, so any rewrite by a later install would change its timestamp, which
        // is checked at the end.
        assertTrue(dataFile.setLastModified(1000000L));
        MainActivity later = start().get();
        waitForStatus(later, INSTALLED);
        later.findViewById(R.id.buttonCheckNow).performClick();
        // The checking status appears at once on click, before the background work ends.
        assertEquals("Đang kiểm tra", status(later));
        waitForStatus(later, INSTALLED);
        // An unchanged timestamp shows that the second click downloaded nothing.
        assertEquals(1000000L, dataFile.lastModified());

        // A file changed in the game's folder fails the check at the next start.
        write(new File(gameFiles(), "Res/Data/skill.txt"), "skill=2");
        // One changed file is enough for the start-up check to show the install prompt again
        // instead of the installed status.
        waitForStatus(start().get(), PRESS_INSTALL);
    }

    @Test
    public void unreachableServerAsksToRetryOrQuit() throws Exception {
        installGame("25");
        chooseFolder(GAME_TREE);
        MainActivity activity = start().get();
        // No server runs here, so the connection fails and an error dialog appears.
        waitUntil(() -> dialog() != null, () -> "the connect error");
        AlertDialog error = dialog();
        assertEquals("Kết nối server thất bại. Vui lòng kiểm tra đường truyền và thử lại", message(error));

        // The positive button retries, which fails again and shows a new dialog instance.
        click(error, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> dialog() != error, () -> "a second connect error");
        SecurityManager before = System.getSecurityManager();
        // This manager allows everything except exit, which turns System.exit into an exception
        // that the test can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The status code goes into the message, so the test can assert that the app exits
                // with 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(dialog(), AlertDialog.BUTTON_NEGATIVE);
            fail("Hủy must end the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally, so later tests run under the previous manager.
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameNotInstalledStopsTheCheck() throws Exception {
        server = startServer("25");
        // The game folder exists but installGame is not called; the activity reports the game as
        // not installed and disables the install button.
        gameFiles().mkdirs();
        chooseFolder(GAME_TREE);
        MainActivity activity = start().get();
        waitForStatus(activity, "Chưa cài đặt Võ Lâm Truyền Kỳ Mobile!");
        assertFalse(activity.findViewById(R.id.buttonCheckNow).isEnabled());
    }

    @Test
    public void gameVersionMustMatchTheServer() throws Exception {
        server = startServer("25");
        chooseFolder(GAME_TREE);
        // Each row holds the game version to install (null for none) and the status expected after
        // clicking install. The server has 25, so 24 is older and 26 is newer.
        String[][] cases = {
            { null, "Không tìm thấy thư mục dữ liệu Game. Vui lòng vào tới màn hình đăng nhập Game rồi tắt hẳn Game trước khi CÀI ĐẶT SMARTPK." },
            { "24", "Vui lòng cập nhật phiên bản mới nhất của Võ Lâm Truyền Kỳ Mobile trước khi cài đặt SmartPK" },
            { "26", "Auto chưa hỗ trợ Võ Lâm Truyền Kỳ Mobile phiên bản 26" },
        };
        for (String[] c : cases) {
            // Deletes the previous row's version file, so a null row really starts without one.
            new File(gameFiles(), "Res/GameVersion").delete();
            installGame(c[0]);
            MainActivity activity = start().get();
            waitForStatus(activity, PRESS_INSTALL);
            activity.findViewById(R.id.buttonCheckNow).performClick();
            waitForStatus(activity, c[1]);
            assertFalse(activity.findViewById(R.id.buttonCheckNow).isEnabled());
            // A refused install must not copy any file into the game folder.
            assertFalse(new File(gameFiles(), "Res/Data/skill.txt").exists());
        }
    }

    @Test
    public void damagedDataFileFailsTheInstall() throws Exception {
        installGame("25");
        server = startServer("25");
        // Replaces the served archive with bytes that can't be unpacked.
        server.files.put("data.dat", "not an archive".getBytes());
        chooseFolder(GAME_TREE);
        MainActivity activity = start().get();
        waitForStatus(activity, PRESS_INSTALL);
        activity.findViewById(R.id.buttonCheckNow).performClick();
        waitForStatus(activity, "Cài đặt SmartPK thất bại. Vui lòng thử lại hoặc nhấn HỖ TRỢ để được trợ giúp.");
        assertFalse(new File(gameFiles(), "Res/Data/skill.txt").exists());
    }

    @Test
    public void lostGrantOnTheChosenFolderAsksForTheFolderAgain() throws Exception {
        MainActivity activity = startWithOtherFolder().get();
        activity.findViewById(R.id.buttonCheckNow).performClick();
        // The grant is released after the click and before the dialog is answered, so the activity
        // finds the folder no longer accessible.
        activity.getContentResolver().releasePersistableUriPermission(Uri.parse(FOLDER_TREE), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The negative answer falls back to the folder guidance and clears the stored folder.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(message(dialog()).contains("SỬ DỤNG THƯ MỤC NÀY"));
        // A default of null would expose a missing key; the stored value must be the empty string.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("targetUri", null));
    }

    @Test
    public void fileBrowserOpensTheOlderFilesAppAlone() {
        // An activity of the older Files package that views content URIs; with checkActivities on,
        // a start that resolves to no activity fails.
        ComponentName older = new ComponentName("com.android.documentsui", "com.android.documentsui.FilesActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(older);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("content");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(older, view);
        shadowOf((Application) app()).checkActivities(true);
        MainActivity activity = start().get();
        assertTrue(activity.tryOpenFileBrowser(GAME_RES, true));
        // Only the older Files activity resolves, so exactly one start must go to it.
        List<Intent> opened = startedActivities();
        assertEquals(1, opened.size());
        assertEquals(older, opened.get(0).getComponent());
    }

    /** A start with a folder other than the game's chosen: SmartPK is then installed by hand. */
    private ActivityController<MainActivity> startWithOtherFolder() throws Exception {
        installGame("25");
        server = startServer("25");
        // Creates the other folder in storage, so the chosen tree points at a real folder.
        storage("Download/SmartPK").mkdirs();
        chooseFolder(FOLDER_TREE);
        ActivityController<MainActivity> controller = start();
        // A folder without the game's data yields this status instead of the install prompt.
        waitForStatus(controller.get(), "Vui lòng vào tới màn hình đăng nhập Game -> đóng hẳn Game -> nhấn CÀI ĐẶT SMARTPK để bắt đầu.");
        return controller;
    }

    @Test
    public void otherFolderIsInstalledByHandThroughTheOptions() throws Exception {
        ActivityController<MainActivity> controller = startWithOtherFolder();
        MainActivity activity = controller.get();

        activity.findViewById(R.id.buttonCheckNow).performClick();
        // The first click warns that the chosen folder lacks the game's data; two negative answers
        // lead back to the guidance and then on to the picker.
        assertTrue(message(dialog()).startsWith("Thư mục mà bạn đã chọn không chứa dữ liệu Game"));
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(message(dialog()).contains("SỬ DỤNG THƯ MỤC NÀY"));
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(42, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        activity.findViewById(R.id.buttonCheckNow).performClick();
        // The positive answer installs into the chosen folder instead and leaves an options dialog
        // of manual steps open.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitForStatus(activity, "Vui lòng đọc HƯỚNG DẪN để biết cách cài đặt SmartPK thủ công.");
        // The served files land under Download/SmartPK with the same Res layout as in the game
        // folder.
        assertEquals("skill=1", read(storage("Download/SmartPK/Res/Data/skill.txt")));
        OptionDialog options = (OptionDialog) ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        startedActivities();

        // The chosen tree with %2FRes appended and passed through toTreeDocumentPath's rule: the
        // document URI of the Res folder in that tree.
        String folderRes = "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FSmartPK%2FRes/document/primary%3ADownload%2FSmartPK%2FRes";
        // Option 1 opens the game's Res folder in the system Files app, then the chosen Res
        // folder, and finishes the activity.
        options.findViewById(R.id.option_1_tv).performClick();
        List<Intent> opened = startedActivities();
        assertEquals(GAME_RES, opened.get(0).getDataString());
        assertEquals("com.google.android.documentsui", opened.get(0).getComponent().getPackageName());
        assertEquals(folderRes, opened.get(1).getDataString());
        assertTrue(activity.isFinishing());

        options.show();
        // Option 3 opens the same two folders in the reverse order.
        options.findViewById(R.id.option_3_tv).performClick();
        opened = startedActivities();
        assertEquals(folderRes, opened.get(0).getDataString());
        assertEquals(GAME_RES, opened.get(1).getDataString());

        options.show();
        // Option 4 opens the manual install guide on the server.
        options.findViewById(R.id.option_4_tv).performClick();
        assertEquals("https://config-service.example:9001/guide/manual", startedActivities().get(0).getDataString());

        options.show();
        // Option 2 starts three activities, the chosen Res folder first. Once the activity stops,
        // a home intent follows, and after the delay below the folder is opened again.
        options.findViewById(R.id.option_2_tv).performClick();
        opened = startedActivities();
        assertEquals(3, opened.size());
        assertEquals(folderRes, opened.get(0).getDataString());
        controller.pause().stop();
        opened = startedActivities();
        assertTrue(opened.get(0).hasCategory(Intent.CATEGORY_HOME));
        // Runs main-thread tasks posted up to 500 ms ahead, here the second opening of the chosen
        // folder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(folderRes, startedActivities().get(0).getDataString());
    }
}
