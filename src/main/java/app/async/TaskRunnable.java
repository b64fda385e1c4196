/*
 * Bundles three untyped arguments with an integer tag and, when run, casts them to the types the
 * chosen branch needs and makes one call. Tag 0 is the icon path: the IconLoader in first loads
 * the icon on the current thread (the executor thread when IconLoader starts it), and a UiRunnable
 * is then posted to the Handler in second so the drawable lands on the button in third. Tags 1 and
 * 2 and the default branch forward their arguments to library helpers.
 */
package app.async;

import android.os.Handler;

import androidx.appcompat.widget.AppCompatImageButton;

import app.apps.AppInfo;

import com.applovin.impl.g4_2;
import com.applovin.impl.l2_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;

import java.util.concurrent.Executor;

/**
 * Runs one of several small tasks, selected by type, on the stored arguments.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Picks the branch in run; any value other than 0, 1 and 2 takes the default branch.
     */
    public final int type;
    /**
     * The type of each argument depends on the tag, and each branch casts all it uses, so a
     * mismatched argument throws ClassCastException only when run is called.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                IconLoader iconLoader = (IconLoader) this.first;
                // The icon is loaded here, off the Handler's thread; only setting it on the view
                // is deferred, so with a main-looper Handler the button is touched on the main
                // thread alone.
                UiRunnable uiRunnable = new UiRunnable(0, (AppCompatImageButton) this.third,
                        AppInfo.loadIcon(iconLoader.context, iconLoader.source));
                ((Handler) this.second).post(uiRunnable);
                return;
            case 1:
                com.applovin.impl.adview.a_2.o((com.applovin.impl.adview.a_2) this.first, (String) this.second, (String) this.third);
                return;
            case 2:
                g4_2.a((g4_2) this.first, (Executor) this.second, (g4_2.b_2) this.third);
                return;
            default:
                l2_2.B((MaxAdReviewListener) this.first, (String) this.second, (MaxAd) this.third);
                return;
        }
    }
}
