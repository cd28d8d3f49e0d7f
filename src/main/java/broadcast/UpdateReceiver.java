package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.setup.SetupController;

/** Refreshes the log view of the main screen when the AutoLogin service has written to the log. */
public final class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SetupController.instance.ui.showLog();
    }
}
