/*
 * Shows the app's dialogs in two ways. The static helpers build a DialogPresenter on
 * SetupController.instance.activity and route its buttons through ChoiceClickListener or
 * ErrorClickListener. A caller therefore receives 1 from a single-button message, 2 from a
 * positive button and 3 from a negative button. An instance is a custom four-option dialog with a
 * fixed prompt: onCreate binds the buttons, and onClick passes codes 4 to 7 to the ActionHandler
 * and then dismisses.
 */
package app.autologin;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyletra.smartpk.R;
import com.cyletra.smartpk.main.MainActivity;

import app.setup.SetupController;
import app.setup.UpdateCheckListener;
import app.update.ActionHandler;
import app.update.DialogPresenter;

final public class OptionDialog extends Dialog implements View.OnClickListener {

    public final ActionHandler listener;

    public final String message;
    public final String[] labels;

    public TextView statusText;

    public Button firstButton;

    public Button secondButton;

    public Button thirdButton;

    public Button fourthButton;

    /**
     * buttonLabels must hold at least four entries, since onCreate reads them by index; the prompt
     * text is fixed rather than passed in.
     */
    public OptionDialog(MainActivity a, ActionHandler aL, String[] buttonLabels) {
        super(a);

        listener = aL;

        message = "Nhấn TIẾP TỤC (nếu cách 1 bị lỗi thì đóng tất cả các cửa sổ đang mở và thử cách 2, 3) để cài đặt Auto thủ công. Nếu bạn chưa biết cách làm, vui lòng chọn XEM HƯỚNG DẪN và quay lại đây sau.";
        labels = buttonLabels;
    }

    public static void showConfirm(String message, String positiveButton, String negativeButton, ActionListener listener) {

        // SetupController.instance must already be set, because its activity owns the dialog.
        DialogPresenter dialog = new DialogPresenter(SetupController.instance.activity);
        e.e_2 params = (e.e_2) dialog.builder;
        params.m = false;
        params.f = message;
        // Mode 2 makes the positive button report code 2, and mode 1 makes the negative button
        // report code 3.
        ChoiceClickListener positiveListener = new ChoiceClickListener(listener, 2);
        params.g = positiveButton;
        params.h = positiveListener;
        dialog.setNegativeButton(negativeButton, new ChoiceClickListener(listener, 1));

        dialog.show();
    }

    public static void showMessage(String message, ActionListener listener) {

        DialogPresenter dialog = new DialogPresenter(SetupController.instance.activity);
        e.e_2 params = (e.e_2) dialog.builder;
        params.m = false;
        params.f = message;
        // Mode 0 reports code 1 and is skipped when listener is null, so callers may pass null for
        // a plain notice.
        ChoiceClickListener okListener = new ChoiceClickListener(listener, 0);
        params.i = "Đồng ý";
        params.j = okListener;

        dialog.show();
    }

    public static void showConnectError(final UpdateCheckListener listener) {
        DialogPresenter dialog = new DialogPresenter(SetupController.instance.activity);
        e.e_2 params = (e.e_2) dialog.builder;
        params.m = false;
        params.f = "Kết nối server thất bại. Vui lòng kiểm tra đường truyền và thử lại";
        // The confirm button reports 2 and the cancel button reports 3 to the UpdateCheckListener.
        ErrorClickListener okListener = new ErrorClickListener(listener, 1);
        params.g = "Đồng ý";
        params.h = okListener;
        dialog.setNegativeButton("Hủy", new ErrorClickListener(listener, 0));

        dialog.show();
    }
    @Override
    public final void onClick(View v) {

        // Buttons 1 to 4 map to codes 4 to 7. The dialog is dismissed after any click, including
        // one from an id not listed here.
        switch (v.getId()) {
            case R.id.option_1_tv:
                listener.onAction(4);
            break;

            case R.id.option_2_tv:
                listener.onAction(5);
            break;

            case R.id.option_3_tv:
                listener.onAction(6);
            break;

            case R.id.option_4_tv:
                listener.onAction(7);
            break;
        }
        dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Window features must be requested before setContentView or Android throws, so the title
        // is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_import_option);

        statusText = (TextView)findViewById(R.id.status_tv);
        firstButton = (Button)findViewById(R.id.option_1_tv);
        secondButton = (Button)findViewById(R.id.option_2_tv);
        thirdButton = (Button)findViewById(R.id.option_3_tv);
        fourthButton = (Button)findViewById(R.id.option_4_tv);

        // All four buttons share this dialog as their listener and are told apart by view id in
        // onClick.
        firstButton.setOnClickListener(this );
        secondButton.setOnClickListener(this );
        thirdButton.setOnClickListener(this );
        fourthButton.setOnClickListener(this );

        statusText.setText(message);

        firstButton.setText(labels[0]);
        secondButton.setText(labels[1]);
        thirdButton.setText(labels[2]);
        fourthButton.setText(labels[3]);

    }
}
