/*
 * Builds a popup on the anchor with items 0 and 1, attaches a FileMenuListener for the given file,
 * and shows it straight from the constructor.
 */
package app.menu;

import android.view.View;

import app.popup.MenuPopup;

import java.io.File;

public final class FileMenuPopup extends MenuPopup {
    public FileMenuPopup(File file, View anchor) {
        super(anchor.getContext(), anchor);
        this.menu.add(0, 0, 0, 2131952177);
        this.menu.add(0, 1, 0, 2131952159);
        this.listener = new FileMenuListener(file, anchor);
        show();
    }
}
