// Stand-in for the ads library's AdSize (a service: plain stand-in): g under its plain name, so
// AdSize.a and AdSize.e are g.a and g.e.
package com.google.android.gms.ads;

public final class AdSize extends g {

    private AdSize() {
        super(0, 0);
    }
}
