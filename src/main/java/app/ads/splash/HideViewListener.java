package app.ads.splash;

import android.view.View;

/**
 * Hides the holder's edit panel; GONE, so it also gives up its layout space.
 */
public final class HideViewListener implements View.OnClickListener {
    public final CategoryAdapter.ViewHolder holder;

    public HideViewListener(CategoryAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.incomeEditDy.setVisibility(View.GONE);
    }
}
