/*
 * Keeps decoded bitmaps in an LRU cache whose size is counted in bytes rather than entries, so the
 * maxSize given to the constructor is a byte budget. When an entry leaves the cache, its bitmap is
 * recycled unless the same object was stored again under that key.
 */
package com.belnevia.listair.cache;

import android.graphics.Bitmap;

class BitmapMemoryCache extends android.support.v4.util.LruCache {
    final ImageCacheManager manager;

    BitmapMemoryCache(ImageCacheManager imageCacheManager, int maxSize) {
        super(maxSize);
        this.manager = imageCacheManager;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((String) key, (Bitmap) value);
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        recycleIfEvicted(evicted, (String) key, (Bitmap) oldValue, (Bitmap) newValue);
    }

    protected int sizeOfBitmap(String ref, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    protected void recycleIfEvicted(boolean evicted, String ref, Bitmap oldValue, Bitmap newValue) {
        // The evicted flag is not checked, so an explicit remove recycles the old bitmap as well.
        if (oldValue != newValue && !oldValue.isRecycled()) {
            oldValue.recycle();
        }
    }
}
