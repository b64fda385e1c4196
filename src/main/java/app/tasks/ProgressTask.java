/*
 * Base for deleting one file behind a non-cancelable dialog: runWithProgress shows the dialog on
 * the calling thread and queues TaskRunnable action 0 on the instance's single-thread executor,
 * which deletes the file and then has UiRunnable action 0 call onComplete, dismiss the dialog and
 * shut the executor down.
 */
package app.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import com.welnora.editor.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ProgressTask {
    public ProgressDialog dialog;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final File file;
    public final Context context;

    public ProgressTask(File file, Context context) {
        this.file = file;
        this.context = context;
    }

    /**
     * Called on the main thread after the file has been deleted and before the dialog is
     * dismissed.
     */
    public abstract void onComplete();

    /**
     * Needs the UI thread because it builds and shows a dialog; a second call on the same instance
     * is rejected because the executor is shut down after the first run.
     */
    public final void runWithProgress() {
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage(context.getString(R.string.dec_load_msg, this.file.getName()));
        // A horizontal bar, kept indeterminate because no progress is reported.
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.setIcon(R.mipmap.ic_launcher);
        this.dialog.setTitle(R.string.app_name);
        this.dialog.setIndeterminate(true);
        this.dialog.setCancelable(false);
        this.dialog.show();
        this.executor.execute(new TaskRunnable(0, this));
    }
}
