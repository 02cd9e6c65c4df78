// Stand-in for the ads library's AdView (a service: plain stand-in): a grey strip with the word
// "Ad" that requests nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sizes the placeholder like the banner it stands for. */
    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.widthDp * density));
        setMinimumHeight(Math.round(size.heightDp * density));
    }

    /** Requests nothing; the placeholder stays as it is. */
    public void loadAd(AdRequest request) {
    }
}
