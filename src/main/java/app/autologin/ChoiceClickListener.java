/*
 * Turns a dialog button press into an ActionListener code chosen by the mode given at
 * construction. OptionDialog.showMessage uses mode 0, and showConfirm uses 1 for its negative and
 * 2 for its positive button. The button index passed to onClick is ignored.
 */
package app.autologin;

import android.content.DialogInterface;

final public class ChoiceClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final ActionListener listener;

    public ChoiceClickListener(ActionListener l, int mode) {
        this.mode = mode;
        listener = l;
    }

    // mode 0: single button of a message dialog, 1: negative button, other: positive button
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                // Only this mode checks for null, since showMessage may be given no listener.
                if (listener != null) {
                    listener.onAction(1);
                }
                break;

            case 1:
                listener.onAction(3);
                break;

            default:
                listener.onAction(2);
                break;
        }
    }
}
