// Stand-in for the ads library's AdSize (a service: plain stand-in).
package com.google.android.gms.ads;

public final class AdSize {

    /** The bottom banner's size. */
    public static final AdSize BANNER = new AdSize(320, 50);
    /** The finish dialog's larger banner. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
