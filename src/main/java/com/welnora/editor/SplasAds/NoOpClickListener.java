/*
 * Click listener with an empty body; the more-apps row uses it.
 */
package com.welnora.editor.SplasAds;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
