/*
 * Drives the setup screen. The constructor wires panel buttons and links to PanelClickListener
 * codes, points the UpdateController, CrcController and ShellCommand helpers back at this
 * controller, and opens the app's preferences. selectTarget obtains storage access through a
 * stored or newly picked document-tree URI, or through the write-storage permission.
 * checkAppVersion fetches remote config with UpdateCheckListener as the callback. showStatus maps
 * a status code to a message and button state, and keeps scheduled CRC work in step with whether
 * the mod directory exists.
 */
package app.setup;

import shell.ShellCommand;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.autologin.AutoLoginPanel;
import app.autologin.OptionDialog;
import app.autologin.PanelClickListener;
import app.crc.CrcController;
import app.update.UpdateController;

import com.cyletra.smartpk.R;
import com.cyletra.smartpk.config.AppConfig;
import com.cyletra.smartpk.config.ConfigTask;
import com.cyletra.smartpk.main.MainActivity;
import com.cyletra.smartpk.main.CYLETRASmartPKApplication;

import permission.PermissionRequest;

import storage.FileUtils;

import java.io.File;
import java.util.ArrayList;

public final class SetupController
{

	/**
	 * Latest constructed controller; UpdateCheckListener and SetupActionListener reach the
	 * activity through it to quit the app.
	 */
	public static SetupController instance;

	public final MainActivity activity;

	public final AutoLoginPanel ui;

	public final UpdateController state;
	/**
	 * Both fields refer to the same UpdateController object.
	 */
	public final UpdateController rootHelper;

	public final ShellCommand preferences;

	public final CrcController dataStore;
	public final CrcController autoLoginManager;

	/**
	 * Set by checkAppVersion and cleared by selectTarget; SetupActionListener starts no new
	 * version check while it is true.
	 */
	public boolean checkingVersion;
	public boolean ready;

	public AppConfig config;

	public SetupController(MainActivity mainActivity)
	{
		activity = mainActivity;

		// This must come before the lines below, because ui.session is read back from instance.
		instance = this;

		state = new UpdateController();
		rootHelper = state;
		ui = new AutoLoginPanel();
		dataStore = new CrcController(10, false);
		autoLoginManager = new CrcController(4, false);
		preferences = new ShellCommand(14, false);

		state.host = this;
		state.progress = ui;
		state.pendingFiles = new ArrayList<>();
		state.localDir = state.host.activity.getFilesDir().getAbsolutePath();

		ui.session = SetupController.instance;
		ui.activity = ui.session.activity;

		Button btn = ui.activity.findViewById(R.id.buttonCheckNow);
		btn.setOnClickListener(new PanelClickListener(ui, 0));

		btn = ui.activity.findViewById(R.id.buttonInstall);
		btn.setOnClickListener(new PanelClickListener(ui, 1));

		btn = ui.activity.findViewById(R.id.buttonReinstall);
		btn.setOnClickListener(new PanelClickListener(ui, 2));
		// The reinstall button is visible only when Build.CPU_ABI contains "x86"; otherwise it is
		// INVISIBLE but still takes its place in the layout.
		btn.setVisibility(
			Build.CPU_ABI.contains("x86") ? View.VISIBLE : View.INVISIBLE);

		btn = ui.activity.findViewById(R.id.buttonLaunch);
		btn.setOnClickListener(new PanelClickListener(ui, 3));
		btn.setVisibility(View.INVISIBLE);

		ui.statusView = ui.activity.findViewById(R.id.textViewMessage);
		ui.statusView.setText("Đang xin cấp quyền đọc ghi bộ nhớ trong");

		TextView tv = ui.activity.findViewById(R.id.textViewShowHideLog);
		tv.setOnClickListener(new PanelClickListener(ui, 4));
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		tv = ui.activity.findViewById(R.id.textViewTutorial);
		tv.setOnClickListener(new PanelClickListener(ui, 5));
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		tv = ui.activity.findViewById(R.id.textViewFacebook);
		tv.setOnClickListener(new PanelClickListener(ui, 6));
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		tv = ui.activity.findViewById(R.id.textViewSupport);
		tv.setOnClickListener(new PanelClickListener(ui, 7));
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		tv = ui.activity.findViewById(R.id.textViewCurrentVersion);
		tv.setVisibility(View.INVISIBLE);

		tv = ui.activity.findViewById(R.id.textViewLatestVersion);
		tv.setVisibility(View.INVISIBLE);

		tv = ui.activity.findViewById(R.id.textViewAppVersion);
		Context context = ui.session.activity;
		String version = null;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ignored) {}
		tv.setText("Phiên bản: " + version);

		ui.showLog();

		ui.showStep(ui.activity.getResources().getConfiguration().orientation);

		this.dataStore.data = this;
		this.autoLoginManager.data = this;
		this.autoLoginManager.host = activity;
		// This file name matches the one Android's PreferenceManager uses for default preferences,
		// and it is opened private to the app.
		this.preferences.payload = activity.getSharedPreferences(
			activity.getPackageName() + "_preferences",
			Context.MODE_PRIVATE);

		checkingVersion = false;
		ready = false;
	}

	/**
	 * Returns true when no target URI is stored, and also after a stored URI turns out
	 * inaccessible, in which case "targetUri" is cleared. An accessible stored URI counts only if
	 * it equals the one fixed tree URI; any other accessible tree gives false. Callers that need
	 * an actual URI must also test that it is non-empty, as selectTarget does.
	 */
	public final boolean isTargetUriValid()
	{
		String uri = preferences.getTargetUri();

		if (!uri.equals("")) {
			boolean accessible;
			try {
				// Failing to open or query the document is treated the same as not accessible.
				CrcController document = CrcController.open(activity, Uri.parse(uri));
				accessible = document != null && document.isAccessible();
			} catch (Exception ignored) {
				accessible = false;
			}

			if (accessible) {
				return "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra".equals(uri);
			}

			// quyền truy cập không còn: xóa URI đã lưu
			SharedPreferences.Editor editor = ((SharedPreferences) preferences.payload).edit();
			editor.putString("targetUri", "");
			editor.apply();
		}

		return true;
	}

	/**
	 * Chooses a message and whether the check-now button is enabled from code, then updates the
	 * install and CRC state. Codes 1–8 and 100 have their own text; 0 and every other value fall
	 * through to the default "installed" message.
	 */
	public final void showStatus(int code)
	{
		String s;
		boolean enabled,
			installed,
			alarmScheduled,
			isCRCActivated;
		final AutoLoginPanel panel = ui;

		switch (code)
		{
			case 1:
				s = "Nhấn CÀI ĐẶT SMARTPK để cập nhật ngay phiên bản SmartPK mới nhất!";
				enabled = true;
				break;

			case 2:
				s = "Cài đặt SmartPK thất bại. Vui lòng thử lại hoặc nhấn HỖ TRỢ để được trợ giúp.";
				enabled = true;
				break;

			case 3:
				s = "Chưa cài đặt Võ Lâm Truyền Kỳ Mobile!";
				enabled = false;
				break;

			case 4:
				s = "Không tìm thấy thư mục dữ liệu Game. Vui lòng vào tới màn hình đăng nhập Game rồi tắt hẳn Game trước khi CÀI ĐẶT SMARTPK.";
				enabled = false;
				break;

			case 5:
				s = "Vui lòng cập nhật phiên bản mới nhất của Võ Lâm Truyền Kỳ Mobile trước khi cài đặt SmartPK";
				enabled = false;
				break;

			case 6:
				CrcController gameData = panel.session.dataStore;
				int currentVersionCode = -1;
				try {
					// Reads the first line of "Res/GameVersion" under dataStore.host; if reading
					// or parsing fails, the message shows -1, for example when the first line is
					// not numeric.
					String versionText = FileUtils.readFirstLine(((SetupController)gameData.data).activity, (String)gameData.host, "Res/GameVersion");
					currentVersionCode = Integer.parseInt(versionText);
				} catch (Exception ignored) {}
				s = String.format("Auto chưa hỗ trợ Võ Lâm Truyền Kỳ Mobile phiên bản %d", currentVersionCode);
				enabled = false;
				break;

			case 7:
				// Building this message can clear a stored URI, because isTargetUriValid removes
				// one that is no longer accessible.
				s = panel.session.isTargetUriValid()
					? "Nhấn CÀI ĐẶT SMARTPK để bắt đầu!"
					: "Vui lòng vào tới màn hình đăng nhập Game -> đóng hẳn Game -> nhấn CÀI ĐẶT SMARTPK để bắt đầu.";
				enabled = true;
				break;

			case 8:
				s = "Thiết bị của bạn chưa được root! Vui lòng root máy trước khi cài đặt SmartPK.";
				enabled = false;
				break;

			case 100:
				s = "Vui lòng đọc HƯỚNG DẪN để biết cách cài đặt SmartPK thủ công.";
				enabled = true;
				break;

			default:
				s = "SmartPK đã được cài đặt. Nhấn CHƠI GAME để vào Võ Lâm Truyền Kỳ Mobile.";
				enabled = true;
				break;
		}

		panel.setStatus(s);

		panel.activity.findViewById(R.id.buttonCheckNow).setEnabled(enabled);

		String modVersion = "20150109";
		File modsDir = new File((String)dataStore.host, "Res/" + modVersion);

		// mã 0 cũng được coi là đã cài đặt
		installed = modsDir.exists() || code == 0;

		isCRCActivated = ((SharedPreferences)preferences.payload).getBoolean("isCRCActivated", false);

		alarmScheduled = CrcController.isAlarmScheduled();

		CYLETRASmartPKApplication application;

		// The first installed status per CYLETRASmartPKApplication instance stops any scheduled
		// alarm, then restarts the CRC work if the isCRCActivated preference is true; later calls
		// leave the work unchanged.
		if (installed) {
			application = CYLETRASmartPKApplication.instance;
			if (!application.initialized) {
				application.initialized = true;

				if (alarmScheduled) {
					autoLoginManager.stopCrc();
				}

				if (isCRCActivated) {
					autoLoginManager.startCrc(true);
				}
			}
		} else if (isCRCActivated || alarmScheduled) {
			autoLoginManager.stopCrc();
		}

		ui.showAutoLoginState(installed);

		ui.showLog();
	}

	/**
	 * Marks a check as running and disables the panel before launching ConfigTask with
	 * UpdateCheckListener, which calls this method again when given 2.
	 */
	public final void checkAppVersion()
	{
		checkingVersion = true;

		ui.setPanelEnabled(false);
		ui.setStatus("Đang kiểm tra phiên bản");

		new ConfigTask(0, new UpdateCheckListener(this)).execute(new String[] { "https://config-service.example:9001/config/app/android" });
	}

	/**
	 * Starts storage-access setup with uri as the picker's initial location. Where a document tree
	 * is required, a valid stored URI goes straight to runConfigTask. Otherwise a dialog picks its
	 * listener action from the document-picker package's versionCode. Devices that need no tree
	 * request WRITE_EXTERNAL_STORAGE with configCallback as listener.
	 */
	public final void selectTarget(String uri)
	{
		checkingVersion = false;

		activity.config.ui.setPanelEnabled(false);

		activity.initialUri = uri;
		activity.uriChosen = false;

		if (FileUtils.requiresDocumentTree()) {
			// isTargetUriValid also returns true for an empty URI, so the non-empty test is needed
			// before the URI is treated as chosen.
			if (activity.config.isTargetUriValid() && !activity.config.preferences.getTargetUri().equals("")) {
				activity.uriChosen = true;
				activity.runConfigTask();
			} else {
				int version = 0;
				try {
					// Stays 0 if the package cannot be found, which leads to the action 1 dialog.
					version = activity.getPackageManager().getPackageInfo("com.google.android.documentsui", 0).versionCode;
				} catch (Exception ex) {}

				// Above this versionCode the two-button confirm dialog handled by action 0 is
				// shown; at or below it, the action 1 dialog that opens the picker is shown.
				if (version > 340916000) {
					OptionDialog.showConfirm("Để có thể cài đặt SmartPK MỘT CÁCH TỰ ĐỘNG, bạn cần GỠ CÀI ĐẶT BẢN CẬP NHẬT của ứng dụng Files. Sau khi gỡ cài đặt cập nhật Files, nếu bạn vẫn thấy thông báo này tức là thiết bị của bạn chỉ có thể cài đặt SmartPK THEO CÁCH THỦ CÔNG bằng cách nhấn nút TIẾP TỤC.\n\n" +
							"Cách gỡ cài đặt cập nhật Files:\n" +
							"1. Nhấn nút GỠ CÀI ĐẶT CẬP NHẬT\n" +
							"2. Nhấn vào biểu tượng 3 chấm ở GÓC PHẢI TRÊN CÙNG hoặc ở DƯỚI CÙNG màn hình => chọn GỠ CÀI ĐẶT BẢN CẬP NHẬT\n" +
							"3. Mở lại app SmartPK",
						"Tiếp tục",
						"Gỡ cài đặt cập nhật",
						new SetupActionListener(activity, 0));
				} else {
					OptionDialog.showMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
							"Để có thể cài đặt SmartPK thành công, trong màn hình tiếp theo, bạn KHÔNG CẦN CHỌN THƯ MỤC NÀO HẾT mà chỉ cần nhấn nút SỬ DỤNG THƯ MỤC NÀY (ở phía dưới cùng màn hình) rồi chọn CHO PHÉP." :
							"Để có thể cài đặt SmartPK thành công, trong cây thư mục ở màn hình tiếp theo, bạn vui lòng nhấn vào biểu tượng ||| (3 gạch ngang) ở góc trái trên màn hình, rồi chọn [BỘ NHỚ TRONG / INTERNAL STORAGE] ► [Android] ► [data] và nhấn nút [CHỌN THƯ MỤC \"data\" / SELECT \"data\"] ở phía dưới cùng màn hình",
						new SetupActionListener(activity, 1));
				}
			}
		} else {
			final PermissionRequest permTask = new PermissionRequest();
			permTask.listener = activity.configCallback;
			permTask.message = "Nếu bạn không CHO PHÉP thì việc cài đặt SmartPK sẽ không thể hoàn tất!\n\n" +
					"Vui lòng vào [SETTING] > [Quyền truy cập ứng dụng]" +
					" và bật quyền truy cập [Bộ nhớ].";
			permTask.permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			permTask.show();
		}
	}
}
