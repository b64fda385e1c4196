/*
 * Builds a popup on the anchor with items 0 and 1, routes clicks to a FileOptionsListener holding
 * the path string and the anchor, and shows it at once.
 */
package app.menu;

import android.view.View;

import app.popup.MenuPopup;

public final class StringMenuPopup extends MenuPopup {
    public StringMenuPopup(View anchor, String path) {
        super(anchor.getContext(), anchor);
        this.menu.add(0, 0, 0, 2131952177);
        this.menu.add(0, 1, 0, 2131952159);
        this.listener = new FileOptionsListener(path, anchor);
        show();
    }
}
