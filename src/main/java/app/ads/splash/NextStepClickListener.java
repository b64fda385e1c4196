/*
 * Advances a three-step flow on LoadingSourceActivity. Whichever of firstPanel, secondPanel and
 * includedLayout is visible marks the current step, and each step dismisses includedView's dialog.
 */
package app.ads.splash;

import android.content.Intent;
import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;
import com.welnora.editor.guideone;
import com.google.android.gms.ads.AdRequest;

public final class NextStepClickListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public NextStepClickListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    // Steps through the panels; the last step loads an interstitial and opens the guide.
    @Override
    public final void onClick(View view) {
        // The checks run in order. Only the first visible panel advances. If none is visible, the
        // click does nothing.
        if (this.activity.firstPanel.getVisibility() == View.VISIBLE) {
            // Step one to step two: afterwards only secondPanel is visible.
            this.activity.firstPanel.setVisibility(View.GONE);
            this.activity.secondPanel.setVisibility(View.VISIBLE);
            this.activity.includedLayout.setVisibility(View.GONE);
            this.activity.includedView.dialog.dismiss();
        } else if (this.activity.secondPanel.getVisibility() == View.VISIBLE) {
            // Step two to step three: includedLayout becomes the only visible view, so the next
            // click takes the last branch.
            this.activity.firstPanel.setVisibility(View.GONE);
            this.activity.secondPanel.setVisibility(View.GONE);
            this.activity.includedLayout.setVisibility(View.VISIBLE);
            this.activity.includedView.dialog.dismiss();
        } else if (this.activity.includedLayout.getVisibility() == View.VISIBLE) {
            this.activity.includedView.dialog.dismiss();
            // The interstitial request goes to W1.a_2.b along with a LoadingInterstitialCallback
            // for this activity.
            AdRequest.Builder builder = new AdRequest.Builder();
            W1.a_2.b(this.activity, "ca-app-pub-0000000000000000/0000000000", new AdRequest(builder), new LoadingInterstitialCallback(this.activity));
            // The guide starts at once, without waiting for the callback, and receives the
            // activity's remoteName as remote_name.
            Intent intent = new Intent(this.activity, guideone.class);
            intent.putExtra("remote_name", this.activity.remoteName);
            this.activity.startActivity(intent);
        }
    }
}
