/*
 * Lifecycle observer that copies whether a lifecycle owner is started into the started flag of the
 * StateHolder it was given.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StartStopObserver implements LifecycleEventObserver {
    public final StateHolder owner;

    public StartStopObserver(StateHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_START and ON_STOP change the flag; every other event, such as ON_RESUME or
        // ON_PAUSE, leaves it as it was.
        if (event == Lifecycle.Event.ON_START) {
            this.owner.started = true;
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            this.owner.started = false;
        }
    }
}
