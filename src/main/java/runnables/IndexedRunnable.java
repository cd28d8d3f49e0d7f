package runnables;

import android.content.ActivityNotFoundException;

import com.cyletra.smartpk.utils.SplitScreenModeUtilObserver;

/** Code 7: after the split screen's home step, opens the observer's homeIntent, else its launchIntent. */
public final class IndexedRunnable implements Runnable {
    public final int code;
    public final SplitScreenModeUtilObserver observer;

    public IndexedRunnable(int code, SplitScreenModeUtilObserver observer) {
        this.code = code;
        this.observer = observer;
    }

    @Override
    public void run() {
        try {
            observer.activity.startActivity(observer.homeIntent);
        } catch (ActivityNotFoundException e) {
            observer.activity.startActivity(observer.launchIntent);
        }
    }
}
