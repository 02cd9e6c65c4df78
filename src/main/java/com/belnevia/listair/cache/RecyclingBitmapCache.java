package com.belnevia.listair.cache;

import android.graphics.Bitmap;

class RecyclingBitmapCache extends android.support.v4.util.LruCache {
    final ImageCacheManager manager;

    RecyclingBitmapCache(ImageCacheManager imageCacheManager, int i) {
        super(i);
        this.manager = imageCacheManager;
    }

    @Override
    protected int sizeOf(Object obj, Object obj2) {
        return sizeOfBitmap((String) obj, (Bitmap) obj2);
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        recycleIfEvicted(evicted, (String) key, (Bitmap) oldValue, (Bitmap) newValue);
    }

    protected int sizeOfBitmap(String ref, Bitmap value) {
        // A 100-pixel ARGB_8888 row is 400 bytes, so 100 rows count as 40000.
        return value.getRowBytes() * value.getHeight();
    }

    protected void recycleIfEvicted(boolean evicted, String ref, Bitmap bitmap, Bitmap bitmap2) {
        // Any value that leaves or is replaced is recycled unless it is the same object as the new
        // value. Holders must not draw it afterwards.
        if (bitmap != bitmap2 && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
