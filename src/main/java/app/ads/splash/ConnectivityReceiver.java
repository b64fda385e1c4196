/*
 * Waits for a broadcast, then, only if an activity has been attached, posts a U1.g_2 task built
 * with that activity to run 500 ms later.
 */
package app.ads.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public final class ConnectivityReceiver extends k0.a_2 {
    public StartupActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activity != null) {
            new Handler().postDelayed(new U1.g_2(1, activity), 500L);
        }
    }
}
