// Stand-in for the Google Mobile Ads banner view (AdView); shows a visible placeholder only.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class h extends TextView {

    private String adUnitId;
    private AdSize adSize;
    private f request;
    private boolean loaded;
    private boolean paused;

    public h(Context context) {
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
    public void a(f request) {
        this.request = request;
        loaded = true;
    }

    /** Destroy: drops the request, and the placeholder no longer shows an ad. */
    public void a() {
        request = null;
        loaded = false;
        setText(null);
    }

    /** Pause. */
    public void b() {
        paused = true;
    }

    /** Resume. */
    public void c() {
        paused = false;
    }


}
