/*
 * Drives the AutoLogin screen of the activity. It enables or disables every button under the
 * content root and writes the status line. It fills the log view from the log file, swaps step
 * texts by orientation, and sets the hint texts and activation button from root readiness and from
 * whether the CrcController alarm is scheduled. Each instance method reads one or more of the
 * public session, activity and statusView fields, so these must be assigned before those methods
 * run.
 */
package app.autologin;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyletra.smartpk.R;
import com.cyletra.smartpk.main.MainActivity;

import java.util.ArrayList;

import app.crc.CrcController;
import app.setup.SetupController;
import storage.FileUtils;

final public class AutoLoginPanel {

    public SetupController session;
    public MainActivity activity;

    public TextView statusView;

    /**
     * Walks the view tree depth first. Only Button children change state; nested ViewGroups are
     * recursed into but left as they are, so other widgets such as text views keep their state.
     */
    public static void setChildrenEnabled(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0 ; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof Button)
                child.setEnabled(enabled);
            if (child instanceof ViewGroup)
                AutoLoginPanel.setChildrenEnabled(enabled, (ViewGroup)child);
        }
    }

    public final void setPanelEnabled(boolean enabled) {
        // android.R.id.content is the root that holds the activity's layout, so this toggles every
        // button in the activity window; dialogs have their own window and are not reached.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        setChildrenEnabled(enabled, parent);
    }
    public final void setStatus(String statusMessage) {
        statusView.setText(statusMessage);
    }
    // Shows the last 100 log lines, newest first
    public final void showLog() {

        StringBuilder sb = new StringBuilder();
        // The log path is built under the app's external files directory, taken from the session's
        // activity. A null result leaves the builder empty, which clears the log view.
        ArrayList logLines = FileUtils.readLines(session.activity.getExternalFilesDir(null).getAbsolutePath() + "/VLTKMCRCLog.txt");
        if (logLines != null) {
            int maxLines = 100;
            int cnt = 0;
            // Walks from the end so the newest line comes first. With 250 lines, indices 249 down
            // to 150 are added and the loop stops when cnt reaches 100; with 30 lines, all are
            // shown reversed.
            for(int i = logLines.size()-1 ; i >= 0 ; i--) {
                sb.append((String)logLines.get(i));
                sb.append("\n");
                cnt += 1;
                if (cnt >= maxLines)
                    break;
            }
        }
        TextView logView = (TextView)activity.findViewById(R.id.logview);
        logView.setText(sb.toString());
    }
    public final void showStep(int orientation) {

        TextView step1Text = (TextView)activity.findViewById(R.id.step1_text);
        TextView step2Text = (TextView)activity.findViewById(R.id.step2_text);
        TextView step1DoneText = (TextView)activity.findViewById(R.id.step1_done);
        TextView step2DoneText = (TextView)activity.findViewById(R.id.step2_done);

        // Landscape shows the step 1 texts and portrait shows the step 2 texts; any other
        // orientation value leaves the current visibility untouched.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            step1Text.setVisibility(View.VISIBLE);
            step2Text.setVisibility(View.INVISIBLE);
            step1DoneText.setVisibility(View.VISIBLE);
            step2DoneText.setVisibility(View.INVISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            step1Text.setVisibility(View.INVISIBLE);
            step2Text.setVisibility(View.VISIBLE);
            step1DoneText.setVisibility(View.INVISIBLE);
            step2DoneText.setVisibility(View.VISIBLE);
        }

    }
    public final void showAutoLoginState(boolean installed) {

        TextView rootHintText = (TextView)activity.findViewById(R.id.checkroot);
        TextView autoLoginHintText = (TextView)activity.findViewById(R.id.hint);
        Button actiButton = (Button)activity.findViewById(R.id.buttonLaunch);

        // Read once so the button label matches the alarm state at the time of the call.
        boolean isAutoActivated = CrcController.isAlarmScheduled();

        if (installed) {

            rootHintText.setVisibility(View.VISIBLE);
            autoLoginHintText.setVisibility(View.VISIBLE);
            actiButton.setVisibility(View.VISIBLE);
            actiButton.setEnabled(true);

            // session.ready picks both the root notice and the number of minutes put in place of
            // %x: 1 when ready, 3 otherwise.
            rootHintText.setText(session.ready ? "[Máy của bạn đã ROOT]" : "[Máy của bạn chưa ROOT]");

            autoLoginHintText.setText("Khi kích hoạt sẽ tự động đăng nhập lại game trong 2 trường hợp:\n1. Trong vòng %x phút sau khi game bị crash, văng game, đóng game đột ngột (hỗ trợ trên tất cả thiết bị Android)\n2. Game bị treo, bị đơ màn hình quá 5 phút (chỉ hỗ trợ trên thiết bị đã ROOT)".replace("%x", session.ready ? "1" : "3"));
            // The label switches between the pause and activate texts according to the alarm state
            // read above.
            actiButton.setText(isAutoActivated ? "TẠM DỪNG AUTOLOGIN" : "KÍCH HOẠT AUTOLOGIN");
        } else {
            // When not installed, every control is hidden, the button is disabled and its label is
            // reset to the activate text.
            rootHintText.setVisibility(View.INVISIBLE);
            autoLoginHintText.setVisibility(View.INVISIBLE);
            actiButton.setVisibility(View.INVISIBLE);
            actiButton.setEnabled(false);
            actiButton.setText("KÍCH HOẠT AUTOLOGIN");
        }
    }
}
