package e;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for AppCompat's alert controller, which no registry serves: holds what
 * DialogPresenter sets and hands it to the platform AlertDialog when the dialog is created.
 */
public class h_2 {
    public final AlertDialog dialog;
    public CharSequence d_3;
    public CharSequence e;
    public ListView f;
    public Drawable q;
    public ImageView r;
    public TextView s;
    public TextView t;
    public View u;
    public ListAdapter v;
    public int w = -1;
    public int y;
    public int z = android.R.layout.simple_list_item_single_choice;
    public int A = android.R.layout.simple_list_item_1;

    public h_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void c(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(which, text, listener);
    }

    void apply() {
        if (u != null) {
            dialog.setCustomTitle(u);
        } else {
            if (d_3 != null) {
                dialog.setTitle(d_3);
            }
            if (q != null) {
                dialog.setIcon(q);
            }
        }
        if (e != null) {
            dialog.setMessage(e);
        }
        if (f != null) {
            f.setAdapter(v);
            if (w > -1) {
                f.setItemChecked(w, true);
            }
            dialog.setView(f);
        }
    }
}
