/*
 * Opens the RemoteActivity's remotePanel by calling its show() on each click, reading the field at
 * click time.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.RemoteActivity;

public final class RemoteClickListener implements View.OnClickListener {
    public final RemoteActivity activity;

    public RemoteClickListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.remotePanel.show();
    }
}
