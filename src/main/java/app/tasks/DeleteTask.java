/*
 * Deletes one file through FileUtils.delete behind a non-cancelable progress dialog that names it,
 * then dismisses the dialog and raises the shared Common.refreshNeeded flag.
 */
package app.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;

import com.welnora.editor.R;

import executor.BackgroundTask;

import files.FileUtils;

import java.io.File;

import utils.Common;

public final class DeleteTask extends BackgroundTask {
    public final File file;
    public final Context context;
    /**
     * Created in onPreExecute; onPostExecute dismisses it without a null check, so the pre-step
     * must run first.
     */
    public ProgressDialog dialog;

    public DeleteTask(File file, Context context) {
        this.file = file;
        this.context = context;
    }

    @Override
    public final void doInBackground() {
        FileUtils.delete(this.file);
    }

    @Override
    public final void onPostExecute() {
        try {
            this.dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
        // Set whether or not the dismissal threw, so the flag is raised once the deletion has
        // finished.
        Common.refreshNeeded = true;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public final void onPreExecute() {
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage(context.getString(R.string.dec_load_msg, this.file.getName()));
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.setIcon(R.mipmap.ic_launcher);
        this.dialog.setTitle(R.string.app_name);
        this.dialog.setIndeterminate(true);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }
}
