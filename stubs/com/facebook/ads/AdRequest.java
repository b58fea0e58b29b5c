// Stand-in for the Facebook Audience Network SDK: answers a load on the main thread, with a test
// ad when the SDK is initialised and the device is online, else with an error.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class AdRequest {
    interface Delivery {
        void loaded();
    }

    static void send(final Context context, final Ad ad, final AdListener listener, final Delivery delivery) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm.getActiveNetworkInfo();
                String error = !AudienceNetworkAds.initialized ? "Audience Network is not initialized"
                        : network == null || !network.isConnected() ? "Network Error" : null;
                if (error == null) {
                    delivery.loaded();
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, new AdError(error));
                }
            }
        });
    }
}
