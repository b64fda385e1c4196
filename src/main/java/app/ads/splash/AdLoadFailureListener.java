/*
 * Reports a failed ad load to the user by formatting the error's fields into one message and
 * showing it as a short toast on the given LoadingSourceActivity.
 */
package app.ads.splash;

import android.widget.Toast;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

import java.util.Locale;

public final class AdLoadFailureListener extends L1.e_2 {
    public final LoadingSourceActivity activity;

    public AdLoadFailureListener(LoadingSourceActivity loadingSourceActivity) {
        this.activity = loadingSourceActivity;
    }

    @Override
    public final void onAdFailedToLoad(L1.m_2 error) {
        // Field a is printed through %d, so it must hold an integer type, or String.format throws.
        String message = "Failed to load native ad with error " + String.format(Locale.getDefault(), "domain: %s, code: %d, message: %s", error.c, error.a, error.b);
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
}
