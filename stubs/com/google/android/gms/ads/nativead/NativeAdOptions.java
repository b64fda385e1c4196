/* Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls. Loads always report "no fill" on the main thread. */
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private NativeAdOptions() {}

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
