/*
 * Empty click handler; EditCategoryListener sets it on the p_src input.
 */
package app.ads.splash;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
