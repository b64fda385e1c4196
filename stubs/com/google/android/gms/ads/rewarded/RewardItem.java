/* Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls. Loads always report "no fill" on the main thread. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
