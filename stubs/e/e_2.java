package e;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Stand-in for AppCompat's alert dialog parameters, which no registry serves: the fields that
 * app.update.DialogPresenter fills and reads when it builds a dialog.
 */
public class e_2 {
    public final Context a;
    public final LayoutInflater b;
    /** icon, title, custom title view and message */
    public Drawable c;
    public CharSequence d;
    public View e;
    public CharSequence f;
    /** positive, negative and neutral button texts and listeners */
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public CharSequence k;
    public DialogInterface.OnClickListener l;
    public boolean m = true;
    public DialogInterface.OnKeyListener n;
    /** list items: adapter, item listener, single choice, checked item */
    public ListAdapter o;
    public DialogInterface.OnClickListener p;
    public boolean q;
    public int r = -1;

    public e_2(Context context) {
        a = context;
        b = LayoutInflater.from(context);
    }
}
