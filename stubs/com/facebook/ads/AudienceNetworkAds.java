// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which can't be had here.
// No ad server, no network traffic: ads load only after initialize, and only when the device has an
// active network.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    /** This stand-in runs no ads process of its own, so every process is the app's. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
