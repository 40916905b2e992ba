// Stand-in for the Google Mobile Ads request builder; a() returns the built request.
package com.google.android.gms.ads;

public class f {

    public f() {
    }

    /** Builds the request. */
    public f a() {
        return this;
    }
}
