/*
 * Gives the activity a small hand-written Lifecycle that keeps observers in a list. The state
 * moves to STARTED on start and back to CREATED on stop. ON_STOP is the only event ever delivered
 * to observers, and none are sent on create, resume, pause or destroy. Permission results also
 * pass through here to PermissionRequest.
 */
package base;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;

import permission.PermissionRequest;

/**
 * The app's activity base: a lifecycle whose observers' ON_STOP methods run when the activity
 * stops.
 */
public class BaseActivity extends Activity implements LifecycleOwner {
    /**
     * addObserver only records the observer, so no earlier events are replayed to it; the
     * anonymous class reads the activity's observers and state fields.
     */
    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }
    };
    private final ArrayList<LifecycleObserver> observers = new ArrayList<>();
    private Lifecycle.State state = Lifecycle.State.INITIALIZED;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        state = Lifecycle.State.STARTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        state = Lifecycle.State.CREATED;
        // Iterates over a copy, so an observer that removes itself during ON_STOP does not break
        // the loop with a concurrent modification.
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            // Lifecycling adapts every observer kind, annotated or event-based, to one
            // onStateChanged callback.
            Lifecycling.lifecycleEventObserver(observer).onStateChanged(this, Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(requestCode, grantResults);
    }
}
