/*
 * Popup menu handler with two items: menu_consent opens the User Messaging Platform privacy
 * options form and reports its errors through ConsentDismissedListener, while menu_ads calls
 * MobileAds.c with a MobileAdsCallback for the activity.
 */
package app.ads.splash;

import android.view.MenuItem;
import android.widget.PopupMenu;

import adtools.MobileAdsCallback;
import com.welnora.editor.R;
import com.welnora.editor.SplasAds.FirstPageMainActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;

public final class PrivacyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final FirstPageMainActivity activity;

    public PrivacyMenuItemClickListener(FirstPageMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = true;
        if (itemId == R.id.menu_consent) {
            UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentDismissedListener(activity));
        } else if (item.getItemId() == R.id.menu_ads) {
            MobileAds.c(activity, new MobileAdsCallback(activity));
        } else {
            // Any other item returns false, so the click is reported as not consumed.
            handled = false;
        }
        return handled;
    }
}
