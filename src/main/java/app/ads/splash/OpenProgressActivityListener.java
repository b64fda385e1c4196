/*
 * Click handler that opens StartupActivity, using the adapter's incomeAddCat both as the intent's
 * context and as the caller of startActivity.
 */
package app.ads.splash;

import android.content.Intent;
import android.view.View;

public final class OpenProgressActivityListener implements View.OnClickListener {
    public final CategoryAdapter adapter;

    public OpenProgressActivityListener(CategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.incomeAddCat.startActivity(new Intent(adapter.incomeAddCat, StartupActivity.class));
    }
}
