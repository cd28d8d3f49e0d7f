package broadcast;

import com.cyletra.smartpk.main.MainActivity;

/** Code 1: the storage permission answer of MainActivity, which then checks root. */
public final class ConfigCallback {
    public final int code;
    public final MainActivity activity;

    public ConfigCallback(int code, MainActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    public void onPermissionGranted() {
        activity.uriChosen = true;
        activity.runConfigTask();
    }

    /** The root answer then shows the retry message, since no folder access was given. */
    public void onPermissionDenied() {
        activity.runConfigTask();
    }
}
