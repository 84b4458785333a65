/*
 * Stand-in for Google Mobile Ads' InterstitialAd (not served by the registry; an ad service is not
 * rebuilt). loadAd makes an ad ready; show() shows it and closes it at once, calling the listener's
 * onAdClosed as a person closing the ad would. timesShown counts the ads shown, for tests to read.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public int timesShown;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        timesShown++;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
