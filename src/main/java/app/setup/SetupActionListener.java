/*
 * Handles the outcome of the setup dialogs that SetupController.selectTarget and
 * onPermissionResult show, with the stored action code picking the branch. Action 0 handles the
 * confirm dialog: result 2 shows a folder-picking hint, and any other result opens an app-details
 * settings page and quits. Action 1 opens the document-tree picker. Any other code starts the
 * version check when a target URI is already stored, or restarts target selection.
 */
package app.setup;

import shell.ShellCommand;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.autologin.ActionListener;
import app.autologin.OptionDialog;

import com.cyletra.smartpk.main.MainActivity;

import storage.FileUtils;

public final class SetupActionListener implements ActionListener
{
	public final int action;
	public final MainActivity activity;

	public SetupActionListener(MainActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}

	/**
	 * Records the permission outcome in ready. While no URI has been chosen, it shows a warning
	 * whose listener uses action 3, so dismissing it runs the default branch of onAction.
	 */
	public void onPermissionResult(Boolean result)
	{
		activity.config.ready = result;

		if (!activity.uriChosen) {
			OptionDialog.showMessage("Chưa được cấp quyền đọc ghi bộ nhớ trong! Việc cài đặt SmartPK sẽ không thể hoàn tất!",
				new SetupActionListener(activity, 3));
		}
	}

	@Override
	public void onAction(int result)
	{
		switch (action)
		{
			case 0:
				if (result == 2) {
					OptionDialog.showMessage("Để có thể cài đặt SmartPK thành công, trong màn hình tiếp theo, thông thường bạn chỉ cần nhấn nút SỬ DỤNG THƯ MỤC NÀY (ở phía dưới cùng màn hình) rồi chọn CHO PHÉP. Nếu nút SỬ DỤNG THƯ MỤC NÀY không nhấn được, bạn vui lòng chọn MỘT THƯ MỤC BẤT KỲ hoặc TẠO MỘT THƯ MỤC MỚI.",
						new ShellCommand(11, this));
				} else {
					// mở trang thông tin ứng dụng Files
					Context context = activity.config.activity;
					try {
						Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.addCategory("android.intent.category.DEFAULT");
						intent.setData(Uri.parse("package:com.google.android.documentsui"));
						context.startActivity(intent);
					} catch (Exception ignored) {}

					// thoát app
					SetupController.instance.activity.finish();
					// finish alone would leave the process running, so System.exit ends it; a
					// failed settings launch is swallowed and the app still quits.
					System.exit(0);
				}
				break;

			case 1:
				MainActivity.openDocumentTree(activity);
				break;

			default:
				if (FileUtils.requiresDocumentTree() &&
					!activity.config.preferences.getTargetUri().equals("")) {
					activity.uriChosen = true;
					SetupController sc = activity.config;
					// Skips starting a second ConfigTask while checkingVersion is still set from
					// an earlier checkAppVersion call.
					if (!sc.checkingVersion) {
						sc.checkAppVersion();
					}
				} else {
					activity.config.selectTarget(
						"content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3AAndroid%2Fmedia");
				}
				break;
		}
	}
}
