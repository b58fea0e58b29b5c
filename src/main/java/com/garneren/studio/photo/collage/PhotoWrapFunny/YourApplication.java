/*
 * Initializes the Audience Network ads SDK when the process starts, then returns early when
 * running inside the SDK's own ad process.
 */
package com.garneren.studio.photo.collage.PhotoWrapFunny;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class YourApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return;
        }
    }
}
