// Stand-in for the ads library's ad request (a service: plain stand-in); it carries nothing.
// Every request built is an AdRequest, its plain name.
package com.google.android.gms.ads;

public class d_2 {

    d_2() {
    }
}
