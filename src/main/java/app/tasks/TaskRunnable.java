/*
 * Runnable that dispatches on an integer action fixed at construction, casting the stored target
 * to whatever that action expects. Action 0 is the worker-thread half of ProgressTask: it deletes
 * the task's file, may update a project backup record, then posts UiRunnable action 0 to the main
 * looper so completion and dialog cleanup happen on the UI thread. Other actions act directly on
 * their target, and the default runs UiRunnable action 9 on a fresh one-thread executor.
 */
package app.tasks;

import K5.l0_2;

import R1.N0_2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ui.ads.MainInitListener;
import app.ui.ads.NativeAdFailedToastListener;

import com.welnora.editor.MainActivity;
import com.welnora.editor.SplasAds.LoadingSourceActivity;
import com.welnora.editor.activities.APKTasksActivity;
import com.applovin.impl.s1_2;
import com.applovin.impl.y3_2;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.textfield.TextInputLayout;

import executor.MainThreadRunnable;

import files.FileUtils;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import listeners.NativeAdLoadedListener;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Common;

public final class TaskRunnable implements Runnable {
    public final int action;
    public final Object target;

    public TaskRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ProgressTask progressTask = (ProgressTask) target;
                Context context = progressTask.context;
                File file = progressTask.file;
                // The deletion runs here on the executor's thread, before anything is posted back.
                FileUtils.delete(file);
                String absolutePath = file.getAbsolutePath();
                // Both substrings must appear somewhere in the absolute path, so deleting
                // .../classes2.dex sets smali_edited to true in the project's appData record,
                // while a path with "classes" but no ".dex" skips the update.
                if (absolutePath.contains("classes") && absolutePath.contains(".dex")) {
                    try {
                        // The record at cacheDir/<Common.projectName>/.aeeBackup/appData is read,
                        // changed and written back whole; a JSON parse error is swallowed and
                        // leaves the file unchanged.
                        JSONObject appData = new JSONObject(FileUtils.read(new File(context.getCacheDir(), Common.projectName + "/.aeeBackup/appData")));
                        appData.put("smali_edited", true);
                        FileUtils.write(new File(context.getCacheDir(), Common.projectName + "/.aeeBackup/appData"), appData.toString());
                    } catch (JSONException ignored) {
                    }
                }
                // Posting to the main looper lets UiRunnable action 0 call onComplete and dismiss
                // the dialog on the UI thread.
                new Handler(Looper.getMainLooper()).post(new UiRunnable(0, progressTask));
                return;
            case 1:
                ((l0_2) target).d(null);
                return;
            case 2:
                s1_2.F((s1_2) target);
                return;
            case 3:
                y3_2.r((y3_2) target);
                return;
            case 4:
                MaxAdPlacer.c((MaxAdPlacer) target);
                return;
            case 5:
                ((TextInputLayout) target).d.requestLayout();
                return;
            case 6:
                ((MainActivity) target).backPressedOnce = false;
                return;
            case 7:
                LoadingSourceActivity loadingActivity = (LoadingSourceActivity) target;
                loadingActivity.getClass();
                // Hands the activity and MainInitListener(1) to MobileAds.b, then queues
                // MainThreadRunnable action 11 on the activity's UI thread.
                MobileAds.b(loadingActivity, new MainInitListener(1));
                loadingActivity.runOnUiThread(new MainThreadRunnable(11, loadingActivity));
                return;
            case 8:
                APKTasksActivity tasksActivity = (APKTasksActivity) target;
                tasksActivity.getClass();
                L1.g_2.a_2 builder = new L1.g_2.a_2(tasksActivity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                // Registers NativeAdLoadedListener and NativeAdFailedToastListener variant 2 on
                // the builder for the tasks activity, then passes the built object a request
                // wrapped from AdRequest.Builder.
                builder.b(new NativeAdLoadedListener(tasksActivity));
                builder.c(new NativeAdFailedToastListener(tasksActivity, 2));
                L1.g_2 adLoader = builder.a();
                L1.a_2 adRequest = new AdRequest.Builder();
                adLoader.a(new N0_2(adRequest.a));
                return;
            default:
                // Zero core threads, at most one and no keep-alive, so the worker runs the queued
                // UiRunnable and then ends; action 9 falls into UiRunnable's default branch, which
                // needs the target to be a Context.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                        .execute(new UiRunnable(9, (Context) target));
                return;
        }
    }
}
