// Stand-in for the ads library's ad size (a service: plain stand-in); AdSize is the same type
// under its plain name.
package com.google.android.gms.ads;

public class g {

    /** The bottom banner's size. */
    public static final g a = new g(320, 50);
    /** The finish dialog's larger banner. */
    public static final g e = new g(300, 250);

    final int widthDp;
    final int heightDp;

    g(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
