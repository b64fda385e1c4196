/*
 * Handles clicks from the two-item menu FileMenuPopup builds for a file: item 0 opens the file
 * through an intent typed as a Java archive, item 1 starts a ZipTask on it, both with the anchor
 * view's context.
 */
package app.menu;

import app.files.FileIntents;
import app.popup.MenuPopup;
import app.tasks.ZipTask;

import android.view.MenuItem;
import android.view.View;

import java.io.File;

public final class FileMenuListener implements MenuPopup.OnItemClickListener {
    public final File file;
    public final View anchor;

    public FileMenuListener(File file, View anchor) {
        this.file = file;
        this.anchor = anchor;
    }

    @Override
    public final void onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Ids are the item ids FileMenuPopup adds; any other id does nothing.
        if (id == 0) {
            FileIntents.open(file, "application/java-archive", anchor.getContext());
        } else if (id == 1) {
            new ZipTask(file, anchor.getContext()).start();
        }
    }
}
