// Stand-in for the Google Mobile Ads banner view (AdView); shows a visible placeholder only.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private String adUnitId;
    private AdSize adSize;
    private AdRequest request;
    private boolean loaded;
    private boolean paused;

    public AdView(Context context) {
        super(context);
        setText("Ad placeholder");
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }


    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        if (adSize != null) {
            setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        }
    }


    /** Loads an ad: only keeps the request. */
    public void loadAd(AdRequest request) {
        this.request = request;
        loaded = true;
    }

    /** Drops the request, and the placeholder no longer shows an ad. */
    public void destroy() {
        request = null;
        loaded = false;
        setText(null);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }


}
