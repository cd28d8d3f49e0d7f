/*
 * Handles the answer to the install confirmation opened by PanelClickListener. The positive button
 * arrives as code 2 and opens the manual install guide; the negative button, code 3, searches
 * /sdcard/Pictures for the game package. A match is offered for install through a message whose
 * listener is ShellCommand 12 with that file; otherwise a not-found message with no listener is
 * shown.
 */
package app.autologin;

import app.action.ShellCommand;

import com.calnoto.app.utils.CommonHelper;

import java.io.File;

final public class InstallStepHandler implements ActionListener {

    public final AutoLoginPanel panel;

    public InstallStepHandler(AutoLoginPanel p) {
        panel = p;
    }

    // 2: open the manual install guide; otherwise look for the game APK in the emulator's shared pictures folder
    @Override
    public void onAction(int type) {
        if (type == 2) {
            CommonHelper.openUrl(panel.session.activity, panel.session.config.getSupportLinks().getManualInstallGuide().getUrl());
            return;
        }

        File dir = new File("/sdcard/Pictures");
        // listFiles returns null when the folder is missing or cannot be read, which falls through
        // to the not-found message.
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) {
                // The name is upper-cased before the comparison, so vl.apk or Vl.Apk also match;
                // only the first match is used.
                if (file.isFile() && file.getName().toUpperCase().equals("VL.APK")) {
                    OptionDialog.showMessage("Nhấn [Đồng ý] để cài đặt Game. Vui lòng không thao tác trên giả lập và chờ trong giây lát...", new ShellCommand(12, file));
                    return;
                }
            }
        }
        OptionDialog.showMessage("Không tìm thấy file VL.APK trong thư mục chia sẻ ảnh của giả lập. Vui lòng kiểm tra và thử lại.", null);

    }
}
