/*
 * Stores and reads image files in two directories, one for full images and one for thumbnails,
 * both created on construction under a root chosen by getStorageFile. Each file is named by
 * hashKey of its reference string, so every lookup goes through resolvePath(dir, hashKey(ref)).
 * Thumbnails are written by saveThumbnail and read back whole. Full files are only read: whole, as
 * raw bytes, or downsampled toward 50×50. The GIF decoder kept by decodeGif stays alive until
 * releaseGif is called.
 */
package com.belnevia.listair.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DiskCache {
    private Context context;
    /**
     * Every saveThumbnail call sets this before using it, so the JPEG default only matters until
     * the first save.
     */
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private pl.droidsonroids.gif.GifDecoder gifDecoder;
    private File fullDir;
    private int quality = 100;
    private File thumbDir;

    public DiskCache(Context context) {
        this.context = context;
        this.fullDir = getStorageFile(context, "Listair/full/");
        this.thumbDir = getStorageFile(context, "Listair/thumb/");
        // Both directories are created up front, along with any missing parents, so later writes
        // can open files in them directly.
        if (!this.fullDir.exists()) {
            this.fullDir.mkdirs();
        }
        if (!this.thumbDir.exists()) {
            this.thumbDir.mkdirs();
        }
    }

    /**
     * Adds up file lengths depth-first and recurses into each subdirectory, so nested folders
     * count toward the total.
     */
    private long directorySize(File f) {
        long size = 0;
        for (File file : f.listFiles()) {
            if (file.isFile()) {
                size += file.length();
            } else {
                size += directorySize(file);
            }
        }
        return size;
    }

    private Bitmap scaleDown(Bitmap realImage) {
        Matrix m = new Matrix();
        // A 400×200 source gives a sample size of 4, a ratio of 0.25 and a 100×50 result; a source
        // already within 50×50 keeps ratio 1.
        float ratio = 1.0f / calculateInSampleSize(realImage.getWidth(), realImage.getHeight(), 50, 50);
        m.postScale(ratio, ratio);
        Bitmap newImage = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), m, false);
        // At ratio 1, createBitmap may return the source itself, which must not be recycled;
        // otherwise the source is freed once the copy exists.
        if (newImage != realImage) {
            realImage.recycle();
        }
        return newImage;
    }

    /**
     * Only files are deleted; directories are walked into but left in place, so the folder tree
     * survives a clear.
     */
    private void deleteRecursively(File[] files) {
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteRecursively(file.listFiles());
            }
        }
    }

    /**
     * Samples by the shorter side: 400×200 against 50×50 uses the height, round(200/50) = 4. When
     * neither side exceeds the request, or the shorter side rounds to 0, the result is 1.
     */
    public int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round(((float) height) / ((float) reqHeight));
            } else {
                inSampleSize = Math.round(((float) width) / ((float) reqWidth));
            }
        }
        return Math.max(1, inSampleSize);
    }

    public Bitmap decodeGif(byte[] gifBytes) {
        Bitmap result = null;
        try {
            pl.droidsonroids.gif.GifDecoder gif = new pl.droidsonroids.gif.GifDecoder(gifBytes);
            // Kept so that releaseGif frees the decoder.
            this.gifDecoder = gif;
            result = gif.getFrame(2);
        } catch (IOException e) {
        }
        // An IOException from the decoder leaves result null, and null is returned without
        // scaling; a decoded frame is shrunk toward 50×50.
        return result != null ? scaleDown(result) : result;
    }

    /**
     * Decodes the bytes passed in, not the disk file. The full file only decides whether decoding
     * happens, so a ref with no full file returns null even when the bytes are valid.
     */
    public Bitmap loadScaled(byte[] bytes, String ref) {
        if (bytes == null) {
            return null;
        }
        Bitmap currentBitmap = null;
        String cachePath = resolvePath(this.fullDir, hashKey(ref));
        if (new File(cachePath).exists()) {
            currentBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Bytes that BitmapFactory cannot read are tried again as a GIF, and null is returned
            // only if both attempts fail.
            if (currentBitmap == null && (currentBitmap = decodeGif(bytes)) == null) {
                return null;
            }
            currentBitmap = scaleDown(currentBitmap);
        }
        return currentBitmap;
    }

    /**
     * Uses the primary external storage when it is mounted or not removable. Otherwise it tries
     * the path from getExternalStorageDir, and falls back to the app's cache directory if that
     * path cannot be both read and written.
     */
    public File getStorageFile(Context context, String subFolder) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            return new File(cachePath + File.separator + subFolder);
        }
        cachePath = getExternalStorageDir();
        File base = new File(cachePath);
        if (!base.canWrite() || !base.canRead()) {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return new File(cachePath + File.separator + subFolder);
    }

    public String getExternalStorageDir() {
        // The environment variables are tried in a fixed order. The ext_sd check runs only when
        // neither of the first two is set, and then uses that subfolder if it exists.
        String strSDCardPath = System.getenv("EXTERNAL_ALT_STORAGE");
        if (strSDCardPath == null) {
            strSDCardPath = System.getenv("EXTERNAL_STORAGE2");
            if (strSDCardPath == null) {
                strSDCardPath = System.getenv("EXTERNAL_STORAGE");
                if (strSDCardPath == null) {
                    strSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                File test = new File(strSDCardPath + "/ext_sd");
                if (test.exists()) {
                    strSDCardPath = test.getPath();
                }
            }
        }
        return strSDCardPath;
    }

    public String resolvePath(File dir, String fileName) {
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * A file name is the decimal string of the absolute hash code; the ref "a" gives "97".
     */
    public String hashKey(String path) {
        return String.valueOf(Math.abs(path.hashCode()));
    }

    public void saveThumbnail(String url, Bitmap bitmap) {
        // A ".png" anywhere in the URL selects PNG; any other URL is written as JPEG at quality
        // 100.
        if (url.contains(".png")) {
            this.format = Bitmap.CompressFormat.PNG;
        } else {
            this.format = Bitmap.CompressFormat.JPEG;
        }
        OutputStream outStream = null;
        try {
            // 10485760 is a 10 MiB buffer (10 × 1048576). Write failures are ignored, but the file
            // is closed either way.
            outStream = new BufferedOutputStream(new FileOutputStream(resolvePath(this.thumbDir, hashKey(url))), 10485760);
            try {
                bitmap.compress(this.format, this.quality, outStream);
                outStream.flush();
            } finally {
                outStream.close();
            }
        } catch (IOException e) {
        }
    }

    public void releaseGif() {
        if (this.gifDecoder != null) {
            this.gifDecoder.recycle();
            this.gifDecoder = null;
        }
    }

    /**
     * The array is sized from the file length. Any IOException makes the result null instead of a
     * partly filled array.
     */
    public byte[] readBytes(String ref) {
        byte[] bytes = null;
        String cachePath = resolvePath(this.fullDir, hashKey(ref));
        File ioFile = new File(cachePath);
        if (ioFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(cachePath);
                bytes = new byte[((int) ioFile.length())];
                try {
                    fis.read(bytes);
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                bytes = null;
            }
        }
        return bytes;
    }

    /**
     * Decodes the full-size file at its own resolution; a missing file gives null.
     */
    public Bitmap loadBitmap(String ref) {
        String cachePath = resolvePath(this.fullDir, hashKey(ref));
        if (new File(cachePath).exists()) {
            return BitmapFactory.decodeFile(cachePath);
        }
        return null;
    }

    public void clearDiskCache() {
        deleteRecursively(this.fullDir.listFiles());
        deleteRecursively(this.thumbDir.listFiles());
    }

    public File getFullDir() {
        return this.fullDir;
    }

    public Boolean hasFull(String ref) {
        return new File(resolvePath(this.fullDir, hashKey(ref))).exists();
    }

    public long getDiskSize() {
        return directorySize(this.fullDir) + directorySize(this.thumbDir);
    }

    public Boolean hasThumb(String ref) {
        return new File(resolvePath(this.thumbDir, hashKey(ref))).exists();
    }

    public Bitmap loadThumbnail(String ref) {
        String cachePath = resolvePath(this.thumbDir, hashKey(ref));
        if (new File(cachePath).exists()) {
            return BitmapFactory.decodeFile(cachePath);
        }
        return null;
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds set, reads only width and height,
     * and calculateInSampleSize turns these into a factor. The second decodes with that factor, so
     * a 400×200 file comes back as 100×50.
     */
    public Bitmap loadSampled(String ref) {
        Bitmap decbm = null;
        String cachePath = resolvePath(this.fullDir, hashKey(ref));
        if (new File(cachePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cachePath, options);
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, 50, 50);
            options.inJustDecodeBounds = false;
            decbm = BitmapFactory.decodeFile(cachePath, options);
        }
        return decbm;
    }
}
