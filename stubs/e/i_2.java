package e;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for AppCompat's alert dialog, which no registry serves, built on the platform
 * AlertDialog.
 */
public class i_2 extends AlertDialog {
    public final h_2 d;

    public i_2(Context context, int themeResId) {
        super(context, c(context, themeResId));
        d = new h_2(this);
    }

    /** The theme to use: the given one, or 0 for the platform's alert dialog theme. */
    public static int c(Context context, int themeResId) {
        return themeResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        d.apply();
        super.onCreate(savedInstanceState);
    }
}
