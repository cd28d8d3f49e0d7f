/*
 * Backs several unrelated uses with one pair of fields, and each constructor decides what those
 * fields hold. In the download chain it acts as the per-file DownloadListener. After each file it
 * moves UpdateController to the next pending index or to startDownload. With a Context it stores
 * dialog parameters in an e.e_2, which setNegativeButton fills and buildDialog copies into a new
 * i_2 before show displays it. Each method casts builder to the type its constructor stored, so
 * calling a method against the wrong constructor throws ClassCastException.
 */
package app.update;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController$RecycleListView;

import app.download.DownloadListener;
import e.h_2;
import e.i_2;

import java.io.ByteArrayOutputStream;

public final class DialogPresenter implements DownloadListener {
    /**
     * Depending on the constructor, this holds a pending-file index, a theme resource id or a
     * caller code.
     */
    public int index;
    /**
     * Depending on the constructor, this holds an Object[] pool, an UpdateController, an e.e_2
     * parameter object or an x.i_2[] array.
     */
    public final Object builder;

    public DialogPresenter(int maxPoolSize) {
        // A size of zero or less is rejected before the array is allocated.
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.builder = new Object[maxPoolSize];
    }

    public DialogPresenter(UpdateController updateController, int index) {
        this.builder = updateController;
        this.index = index;
    }

    @Override
    public void onDownloaded(ByteArrayOutputStream output) {
        UpdateController updateController = (UpdateController) this.builder;
        int current = this.index;
        // Downloads run in sequence. For example, with 2 pending files, finishing index 0 starts
        // index 1, and finishing index 1 calls startDownload.
        if (current == updateController.pendingFiles.size() - 1) {
            updateController.startDownload();
        } else {
            updateController.downloadFile(current + 1);
        }
    }

    /**
     * Stores the negative button, which buildDialog later adds with BUTTON_NEGATIVE.
     */
    public void setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        e.e_2 params = (e.e_2) this.builder;
        params.i = charSequence;
        params.j = onClickListener;
    }

    public i_2 buildDialog() {
        e.e_2 params = (e.e_2) this.builder;
        i_2 dialog = new i_2(params.a, this.index);
        h_2 controller = dialog.d;
        // When params.e is set, it goes to controller.u and the params.d and params.c values are
        // not applied.
        if (params.e != null) {
            controller.u = params.e;
        } else {
            if (params.d != null) {
                controller.d_3 = params.d;
                // The text and drawable are pushed to views only if those views already exist.
                // Otherwise they are only stored on the controller.
                if (controller.s != null) {
                    controller.s.setText(params.d);
                }
            }
            if (params.c != null) {
                Drawable drawable = params.c;
                controller.q = drawable;
                if (controller.r != null) {
                    controller.r.setVisibility(View.VISIBLE);
                    controller.r.setImageDrawable(drawable);
                }
            }
        }
        if (params.f != null) {
            controller.e = params.f;
            if (controller.t != null) {
                controller.t.setText(params.f);
            }
        }
        // The positive, negative and neutral buttons are each added only when their text is
        // non-null.
        if (params.g != null) {
            controller.c(DialogInterface.BUTTON_POSITIVE, params.g, params.h);
        }
        if (params.i != null) {
            controller.c(DialogInterface.BUTTON_NEGATIVE, params.i, params.j);
        }
        if (params.k != null) {
            controller.c(DialogInterface.BUTTON_NEUTRAL, params.k, params.l);
        }
        // The list is built only when params.o is set. params.q selects layout z over A and also
        // turns on single-choice mode.
        if (params.o != null) {
            AlertController$RecycleListView listView = (AlertController$RecycleListView) params.b.inflate(controller.y, null);
            int layout = params.q ? controller.z : controller.A;
            Object adapter = params.o;
            controller.v = adapter == null ? new ArrayAdapter<CharSequence>(params.a, layout) : (ListAdapter) adapter;
            controller.w = params.r;
            if (params.p != null) {
                listView.setOnItemClickListener(new e.d_2(params, controller));
            }
            if (params.q) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            controller.f = listView;
        }
        // params.m sets cancelability. Only when it is true does a touch outside the dialog also
        // cancel it.
        dialog.setCancelable(params.m);
        if (params.m) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // Cancel and dismiss listeners are always cleared. A key listener is attached only when
        // one was given.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DialogInterface.OnKeyListener keyListener = params.n;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    public void show() {
        this.buildDialog().show();
    }

    public DialogPresenter(Context context2) {
        // The theme id that i_2.c returns for 0 is passed on, so index stores that value and not
        // 0.
        this(context2, i_2.c(context2, 0));
    }

    public DialogPresenter(Context context2, int themeResId) {
        // The parameter context is wrapped with the theme that i_2.c resolves, while index keeps
        // the raw themeResId for the i_2 constructor.
        this.builder = new e.e_2(new ContextThemeWrapper(context2, i_2.c(context2, themeResId)));
        this.index = themeResId;
    }

    public DialogPresenter(int code, x.i_2[] items) {
        this.index = code;
        this.builder = items;
    }
}
