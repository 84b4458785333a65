/*
 * Stand-in for Google Mobile Ads' AdListener (not served by the registry): only the callback the
 * app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
