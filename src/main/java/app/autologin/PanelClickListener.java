/*
 * Handles the AutoLogin screen's buttons, with one instance per button chosen by mode. Depending
 * on mode, it starts setup after checking the scoped storage target, syncs resources and launches
 * the game, asks about installing the game package, toggles the CrcController alarm, or opens a
 * support link. Follow-up work goes through OptionDialog with ShellCommand or InstallStepHandler
 * as the listener, and toggling refreshes the panel afterwards.
 */
package app.autologin;

import app.action.ShellCommand;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.crc.CrcController;
import app.permission.PermissionChecker;
import storage.FileUtils;
import com.calnoto.app.utils.CommonHelper;

final public class PanelClickListener implements View.OnClickListener {

    public final int mode;

    public final AutoLoginPanel panel;

    public PanelClickListener(AutoLoginPanel p, int mode) {
        this.mode = mode;
        panel = p;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // On devices that need scoped storage, an invalid target folder leads to a confirm
                // whose answer goes to ShellCommand 15 with the panel. Otherwise resources are
                // synced and root access is requested.
                if (FileUtils.requiresScopedStorage() && !panel.session.isTargetUriValid()) {
                    OptionDialog.showConfirm("Thư mục mà bạn đã chọn không chứa dữ liệu Game nên không thể cài đặt SmartPK tự động. Bạn vẫn muốn ghi dữ liệu Auto vào đó và sử dụng cách cài đặt SmartPK thủ công chứ?", "Tiếp tục", "Chọn lại thư mục", new ShellCommand(15, panel));
                } else {
                    CrcController.syncResources(panel.activity, (String)panel.session.dataStore.host);
                    panel.session.rootHelper.promptRootAccess(false);
                }
            break;

            case 1:
                CrcController.syncResources(panel.activity, (String)panel.session.dataStore.host);
                Context context = panel.activity;
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and in that case nothing is started.
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.vng.cyletra");
                if (launchIntentForPackage != null)
                    context.startActivity(launchIntentForPackage);
            break;

            case 2:
                // The positive answer reaches InstallStepHandler as 2 and opens the guide; the
                // negative answer arrives as 3 and searches for the game package.
                OptionDialog.showConfirm("Bạn đã xem hướng dẫn cài đặt bản Game tối ưu cho giả lập chưa?", "Xem hướng dẫn", "Cài đặt", new InstallStepHandler(panel));
            break;

            case 3: {
                // A scheduled alarm means AutoLogin is on, so the press stops it; otherwise the
                // press starts it.
                if (CrcController.isAlarmScheduled()) {
                    panel.session.autoLoginManager.stopCrc();
                } else {
                    CrcController autoLoginManager = panel.session.autoLoginManager;
                    // Android 8+ needs the overlay permission before AutoLogin can be enabled
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!PermissionChecker.hasPermission("android.permission.SYSTEM_ALERT_WINDOW")) {
                            // Without the permission, scheduling is left to ShellCommand 6 with
                            // the manager once the message is confirmed.
                            OptionDialog.showMessage("Để kích hoạt AutoLogin thành công, ở màn hình tiếp theo, bạn vui lòng cho phép app SmartPK có quyền [HIỂN THỊ TRÊN CÁC ỨNG DỤNG KHÁC]", new ShellCommand(6, autoLoginManager));
                        } else {
                            autoLoginManager.scheduleAlarm(false);
                        }
                    } else {
                        autoLoginManager.scheduleAlarm(false);
                    }
                }

                // Runs right after the branch, before any message it opened is answered, so the
                // label reflects the alarm state at that moment.
                panel.showAutoLoginState(true);
                panel.showLog();
            }
            break;

            case 4:
                // Modes 4 and 5 open the Facebook link and mode 6 opens the Discord link; any
                // other mode, negative ones included, also opens Discord.
                CommonHelper.openUrl(panel.activity, panel.session.config.getSupportLinks().getFacebook().getUrl());
            break;

            case 5:
                CommonHelper.openUrl(panel.activity, panel.session.config.getSupportLinks().getFacebook().getUrl());
            break;

            case 6:
                CommonHelper.openUrl(panel.activity, panel.session.config.getSupportLinks().getDiscord().getUrl());
            break;

            default:
                CommonHelper.openUrl(panel.activity, panel.session.config.getSupportLinks().getDiscord().getUrl());
            break;
        }
    }
}
