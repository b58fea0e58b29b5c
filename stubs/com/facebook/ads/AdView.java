// Stand-in for the Facebook Audience Network SDK: a banner that, loaded, shows a test ad line.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends LinearLayout implements Ad {
    private final AdSize adSize;
    private AdListener listener;

    /**
     * placementId is ignored in this stub, while in the Audience Network SDK it names the
     * placement whose ads are requested.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdRequest.send(getContext(), this, listener, new AdRequest.Delivery() {
            public void loaded() {
                TextView text = new TextView(getContext());
                text.setText("Test ad");
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (adSize.height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
