/*
 * Runnable that dispatches on an integer action with the target cast to what that action expects.
 * Action 0 is the main-thread end of ProgressTask, and action 1 runs a BackgroundTask's background
 * step on whatever thread executes it, then posts MainThreadRunnable action 0 back to the main
 * looper. Remaining actions pass the target to a static call, and the default, reached from
 * TaskRunnable with action 9, takes a Context.
 */
package app.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.s1_2;
import com.applovin.impl.y3_2;
import com.zenvovel.ads.banner.BannerAd;
import com.zenvovel.ads.u2_2;

import executor.BackgroundTask;
import executor.MainThreadRunnable;

import java.util.concurrent.ExecutorService;

public final class UiRunnable implements Runnable {
    public final int action;
    public final Object target;

    public UiRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ProgressTask progressTask = (ProgressTask) target;
                // onComplete runs first, while the dialog is still showing; an
                // IllegalArgumentException from dismissing a dialog whose window is gone is
                // ignored.
                progressTask.onComplete();
                try {
                    progressTask.dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
                ExecutorService executorService = progressTask.executor;
                // Shutting down lets the single worker thread end once idle; the executor then
                // rejects new work, which limits runWithProgress to one use per ProgressTask.
                if (!executorService.isShutdown()) {
                    executorService.shutdown();
                    return;
                }
                return;
            case 1:
                BackgroundTask task = (BackgroundTask) target;
                // Runs synchronously on the thread executing this runnable; only after it returns
                // is MainThreadRunnable action 0 posted to the main looper with the task.
                task.doInBackground();
                new Handler(Looper.getMainLooper()).post(new MainThreadRunnable(0, task));
                return;
            case 2:
                com.applovin.impl.adview.a_2.k((com.applovin.impl.adview.a_2) target);
                return;
            case 3:
                s1_2.D((s1_2) target);
                return;
            case 4:
                com.applovin.impl.sdk.k_2.j((com.applovin.impl.sdk.k_2) target);
                return;
            case 5:
                y3_2.o((y3_2) target);
                return;
            case 6:
                BannerAd.b((BannerAd) target);
                return;
            case 7:
                u2_2.b((u2_2) target);
                return;
            case 8:
                d.k_2.a((d.k_2) target);
                return;
            default:
                u0.g_2 runner = new u0.g_2();
                androidx.profileinstaller.c_2.c_3 callback = androidx.profileinstaller.c_2.a;
                androidx.profileinstaller.c_2.b((Context) target, runner, callback, false);
                return;
        }
    }
}
