package e;

import android.view.View;
import android.widget.AdapterView;

/** Stand-in for AppCompat's item click listener of alert dialog lists, which no registry serves. */
public class d_2 implements AdapterView.OnItemClickListener {
    public final e_2 params;
    public final h_2 controller;

    public d_2(e_2 params, h_2 controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        params.p.onClick(controller.dialog, position);
        if (!params.q) {
            controller.dialog.dismiss();
        }
    }
}
