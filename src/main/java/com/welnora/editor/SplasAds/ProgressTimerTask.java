package com.welnora.editor.SplasAds;

import java.util.TimerTask;

public final class ProgressTimerTask extends TimerTask {
    public final LoadingSourceActivity activity;

    public ProgressTimerTask(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ProgressUpdateRunnable timerTask = new ProgressUpdateRunnable(this);
        activity.runOnUiThread(timerTask);
    }
}
