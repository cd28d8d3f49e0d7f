package shell;

import android.content.SharedPreferences;

import app.autologin.ActionListener;
import app.setup.SetupActionListener;

import com.cyletra.smartpk.main.MainActivity;

/**
 * Code 14: the preferences holder (payload is the SharedPreferences). Code 11: the answer of the
 * folder picker guidance, which opens the picker (payload is the SetupActionListener).
 */
public final class ShellCommand implements ActionListener {
    public final int code;
    public Object payload;

    public ShellCommand(int code, boolean unused) {
        this.code = code;
    }

    public ShellCommand(int code, SetupActionListener listener) {
        this.code = code;
        this.payload = listener;
    }

    /** The folder that the user gave access to, "" when none. */
    public String getTargetUri() {
        return ((SharedPreferences) payload).getString("targetUri", "");
    }

    @Override
    public void onAction(int which) {
        MainActivity.openDocumentTree(((SetupActionListener) payload).activity);
    }
}
