package e;

import android.content.Context;
import android.widget.ArrayAdapter;

/** Stand-in for AppCompat's list adapter of alert dialogs, which no registry serves. */
public class g_2 extends ArrayAdapter<CharSequence> {
    public g_2(Context context, int layout) {
        super(context, layout);
    }
}
