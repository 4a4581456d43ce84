// Stand-in for the ad service's banner view: shows a plain placeholder banner of the set size and
// reports it loaded. No ad is fetched.
package com.google.android.gms.ads;

import android.graphics.Color;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import c5.b_2;
import c5.d_2;

public class AdView extends FrameLayout {
    private String adUnitId;
    private b_2 listener;
    private d_2 adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(b_2 adListener) {
        listener = adListener;
    }

    public void setAdSize(d_2 size) {
        adSize = size;
    }

    /** loadAd */
    public void b(c_2 request) {
        float density = getResources().getDisplayMetrics().density;
        TextView banner = new TextView(getContext());
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFF59D);
        removeAllViews();
        addView(banner, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
