/*
 * One class serving three callback interfaces, each reading the two stored objects as different
 * types. As an IoRunner action it hands the second object as a message to the session in the
 * first; as a consent-failure listener it forwards both plus the error to a library helper; as a
 * menu listener for StringMenuPopup it treats them as a path string and anchor view. Menu item 0
 * shows a confirmation dialog naming the file, item 1 starts an ExportXapkTask.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertController;

import app.actions.ConfirmClickListener;
import app.dialog.DialogBuilder;
import app.io.IoRunner;
import app.io.Message;
import app.io.Session;
import app.popup.MenuPopup;
import app.tasks.ExportXapkTask;
import app.ui.DialogClickListener;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.io.File;
import java.io.IOException;

/**
 * Shared callback; what the two stored objects hold depends on which callback it is used for.
 */
public final class FileOptionsListener implements MenuPopup.OnItemClickListener, IoRunner.Action, ConsentInformation.OnConsentInfoUpdateFailureListener {
    /**
     * Typed as Object because each interface casts it differently; a listener built for one role
     * throws ClassCastException if invoked through another.
     */
    public final Object path;
    public final Object view;

    public FileOptionsListener(Object path, Object view) {
        this.path = path;
        this.view = view;
    }

    @Override
    public void run() throws IOException {
        ((Session) this.path).handle((Message) this.view);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        com.applovin.impl.privacy.cmp.a_2.h((com.applovin.impl.privacy.cmp.a_2) this.path,
                (com.applovin.impl.privacy.cmp.a_2.a_3) this.view, formError);
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // These casts run before the id check, so even an unhandled id needs a String path and a
        // View anchor.
        String path = (String) this.path;
        View anchor = (View) this.view;
        if (id == 0) {
            Context context = anchor.getContext();
            DialogBuilder builder = new DialogBuilder(context);
            AlertController.AlertParams params = builder.params;
            params.c = 2131755009;
            builder.setTitle(2131951659);
            // The message shows only the last path segment, e.g. "/data/x/sample.bin" gives
            // "sample.bin".
            params.g = context.getString(2131952178, new File(path).getName());
            builder.setNegativeButton(context.getString(2131951706), new DialogClickListener(2));
            // The positive button reuses the label of menu item 0 and gives the path and context
            // to ConfirmClickListener, which acts only if the user confirms.
            builder.setPositiveButton(context.getString(2131952177), new ConfirmClickListener(path, context));
            builder.show();
        } else if (id == 1) {
            new ExportXapkTask(anchor.getContext(), path, true).start();
        }
    }
}
