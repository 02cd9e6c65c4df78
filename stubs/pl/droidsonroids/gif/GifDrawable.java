// Stand-in for android-gif-drawable's GifDrawable (its published library loads native code that
// only Android devices have): a BitmapDrawable showing the GIF's first frame, decoded by the
// framework's BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    /** Throws IOException when the bytes hold no decodable image. */
    public GifDrawable(byte[] bytes) throws IOException {
        super(null, decode(bytes));
    }

    static Bitmap decode(byte[] bytes) throws IOException {
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("cannot decode GIF");
        }
        return bitmap;
    }

    /** Frees the frame; the drawable must not be drawn afterwards. */
    public void recycle() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
