/*
 * Maps the buttons of the connection error dialog to UpdateCheckListener codes.
 * OptionDialog.showConnectError builds mode 1 for its confirm button, giving code 2, and mode 0
 * for cancel, giving code 3. The button index is ignored.
 */
package app.autologin;

import android.content.DialogInterface;

import app.setup.UpdateCheckListener;

final public class ErrorClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final UpdateCheckListener listener;

    public ErrorClickListener(UpdateCheckListener l, int mode) {
        this.mode = mode;
        listener = l;
    }

    // mode 0: cancel button, other: confirm button
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                listener.onAction(3);
                break;

            default:
                listener.onAction(2);
                break;
        }
    }
}
