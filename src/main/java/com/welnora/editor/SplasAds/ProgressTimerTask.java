/*
 * On each Timer tick, posts a ProgressUpdateRunnable to the UI thread so that views change only
 * there.
 */
package com.welnora.editor.SplasAds;

import java.util.TimerTask;

public final class ProgressTimerTask extends TimerTask {
    public final LoadingSourceActivity activity;

    public ProgressTimerTask(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new ProgressUpdateRunnable(this));
    }
}
