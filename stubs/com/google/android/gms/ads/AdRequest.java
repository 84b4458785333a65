/*
 * Stand-in for Google Mobile Ads' AdRequest (not served by the registry): only the members the app
 * calls. InterstitialAd.loadAd takes any request as one for a test ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
