/*
 * Carries an integer tag and two untyped arguments and, when run, performs the small action the
 * tag selects, on whatever thread it was posted to. Tag 0 puts a drawable into an image button and
 * is what TaskRunnable posts after loading an icon; tag 1 carries a cancellation from one future
 * over to another; tags 2 to 4 forward to library callbacks; every other tag runs a queued task
 * and then moves its serial queue on.
 */
package app.async;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageButton;

import app.exec.TaskQueues;
import app.futures.BaseFuture;
import app.futures.ResultFuture;
import app.work.WorkRunner;

import com.applovin.impl.l2_2;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.r_2;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

import java.util.List;

public final class UiRunnable implements Runnable {
    /**
     * Selects the branch in run; unknown values fall into the default queue branch and cast both
     * arguments accordingly.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public UiRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((AppCompatImageButton) this.first).setImageDrawable((Drawable) this.second);
                return;
            case 1:
                WorkRunner runner = (WorkRunner) this.first;
                ResultFuture future = (ResultFuture) this.second;
                // The second future is cancelled only if the runner's future already holds the
                // Cancelled marker at the moment this runs; any other state, including a finished
                // result, leaves it untouched.
                if (runner.future.value instanceof BaseFuture.Cancelled) {
                    future.cancel(true);
                    return;
                }
                return;
            case 2:
                l2_2.N((AppLovinAdDisplayListener) this.first, (AppLovinAd) this.second);
                return;
            case 3:
                AppLovinAdServiceImpl.e((AppLovinAdLoadListener) this.first, (com.applovin.impl.sdk.ad.b_2) this.second);
                return;
            case 4:
                r_2.e((r_2) this.first, (List) this.second);
                return;
            // Default tag: first is the serial queue and second the task that was queued on it.
            default:
                Runnable runnable = (Runnable) this.second;
                TaskQueues.Serial queue = (TaskQueues.Serial) this.first;
                try {
                    runnable.run();
                    return;
                } finally {
                    queue.runNext();
                }
        }
    }
}
