/*
 * Runs on the UI thread once per tick. It shows the current progress and then increments it, so
 * the circle shows one less than the counter.
 */
package com.welnora.editor.SplasAds;

import android.view.View;

public final class ProgressUpdateRunnable implements Runnable {
    public final ProgressTimerTask timerTask;

    public ProgressUpdateRunnable(ProgressTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        timerTask.activity.progressCircle.setAdProgress(timerTask.activity.progress);
        timerTask.activity.progress+=1;
        timerTask.activity.progressCircle.setMax(100);
        // Exact equality makes the swap happen once, on the hundredth tick, which shows 99 and
        // sets 100. Later ticks keep counting and do not swap again.
        if(timerTask.activity.progress==100){
            timerTask.activity.loadingPanel.setVisibility(View.GONE);
            timerTask.activity.progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
