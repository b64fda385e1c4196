/*
 * Handles the closing of the privacy options form opened by PrivacyMenuItemClickListener: a form
 * error is shown as a short toast of its message, and a dismissal without error does nothing.
 */
package app.ads.splash;

import android.widget.Toast;

import com.welnora.editor.SplasAds.FirstPageMainActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    public final FirstPageMainActivity activity;

    public ConsentDismissedListener(FirstPageMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            Toast.makeText(activity, formError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
