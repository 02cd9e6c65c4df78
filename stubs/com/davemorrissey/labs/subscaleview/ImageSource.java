// Stand-in for subsampling-scale-image-view's ImageSource: holds the bitmap to show.
package com.davemorrissey.labs.subscaleview;

import android.graphics.Bitmap;

public final class ImageSource {

    final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A source showing bitmap. */
    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }
}
