// Stand-in for the ads library's AdView (a service: plain stand-in): h under its plain name.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends h {

    public AdView(Context context) {
        super(context);
    }
}
