package popup;

import android.content.DialogInterface;

/** Stand-in for AppCompat's dialog key listener type, which no registry serves. */
public interface n_2 extends DialogInterface.OnKeyListener {
}
