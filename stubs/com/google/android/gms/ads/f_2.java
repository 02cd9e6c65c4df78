// Stand-in for the ads library's ad request builder (a service: plain stand-in);
// AdRequest.Builder is the same type under its plain name.
package com.google.android.gms.ads;

public class f_2 {

    /** build. */
    public d_2 a() {
        return new AdRequest();
    }
}
