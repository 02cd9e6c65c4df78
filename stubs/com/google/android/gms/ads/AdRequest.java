// Stand-in for the ads library's AdRequest (a service: plain stand-in): d_2 under its plain
// name, with Builder as f_2 under its plain name.
package com.google.android.gms.ads;

public final class AdRequest extends d_2 {

    AdRequest() {
    }

    public static final class Builder extends f_2 {

        public AdRequest build() {
            return (AdRequest) a();
        }
    }
}
