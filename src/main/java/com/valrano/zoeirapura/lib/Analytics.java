/*
 * Sends share and search events to Firebase Analytics through static helpers. initialize must run
 * first, since both event methods use the instance it stores.
 */
package com.valrano.zoeirapura.lib;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    public static FirebaseAnalytics mFirebaseAnalytics;
    
    public static void initialize (Context ctx) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
    }

    public static void eventShare (int post_id) {
        Bundle bundle = new Bundle();
        // The int id is logged as text, so 42 becomes "42", and the content type is always video.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, post_id+"");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    public static void eventSearch (String q) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, q);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }
}
