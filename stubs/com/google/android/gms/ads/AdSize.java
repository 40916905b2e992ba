// Stand-in for the Google Mobile Ads AdSize; only the banner size is provided.
package com.google.android.gms.ads;

public final class AdSize {

    /** Banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
