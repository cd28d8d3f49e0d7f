/*
 * Shows msg as a long toast; it must run on a thread with a looper, which ToastUtils ensures by
 * posting to the main thread.
 */
package ui;

import android.content.Context;
import android.widget.Toast;

public final class MessageHelper {
    private MessageHelper() {
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
