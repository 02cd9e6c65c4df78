// Stand-in for android-gif-drawable's frame decoder (its published library loads native code
// that only Android devices have): holds the GIF's first frame, decoded by the framework's
// BitmapFactory, and returns it for every frame index.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import java.io.IOException;

public class GifDecoder {

    private Bitmap frame;

    /** Throws IOException when the bytes hold no decodable image. */
    public GifDecoder(byte[] bytes) throws IOException {
        frame = GifDrawable.decode(bytes);
    }

    /** The frame at index: always the first frame; null once released. */
    public Bitmap getFrame(int index) {
        return frame;
    }

    /** Drops the decoder's hold on the frame; frames already returned stay usable. */
    public void recycle() {
        frame = null;
    }
}
