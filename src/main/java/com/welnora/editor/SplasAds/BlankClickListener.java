/*
 * Click listener that ignores every click; the privacy row uses it.
 */
package com.welnora.editor.SplasAds;

import android.view.View;

public final class BlankClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
