/*
 * Keeps one app-wide interstitial ad in a static field and limits how often it shows.
 * startInterstitial must run first, since the other methods use that field. After a shown ad
 * closes, its listener loads the next ad and calls Utils.playNow.
 */
package com.valrano.zoeirapura.lib;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {
    public static InterstitialAd mInterstitialAd;
    private static int countRequest = 0;

    public static void startInterstitial(Context mContext) {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                Utils.playNow();
            }
        });

        requestNewInterstitial();
    }

    public static void requestNewInterstitial() {
         AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
         mInterstitialAd.loadAd(adRequest);
    }

    public static boolean showInterstitial() {
        boolean status = false;
        // Counted on every call, so only calls 3, 6, 9 and so on may show an ad, and only once one
        // has loaded.
        countRequest++;
        //execute 3 em 3 vezes
        if (countRequest % 3 == 0 && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            status = true;
        }

        return status;
    }
}
