/*
 * Pairs with HideViewListener on the same incomeEditDy panel: this one makes it VISIBLE, after
 * writing adapter.category to the error log under the positionnss tag.
 */
package app.ads.splash;

import android.util.Log;
import android.view.View;

/**
 * Shows the holder's edit panel after logging the adapter's current category.
 */
public final class LogPositionListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final CategoryAdapter.ViewHolder holder;

    public LogPositionListener(CategoryAdapter adapter, CategoryAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Logs adapter.category rather than an item picked by position, since this listener holds
        // no position.
        Log.e("positionnss", "onClick: " + adapter.category);
        holder.incomeEditDy.setVisibility(View.VISIBLE);
    }
}
