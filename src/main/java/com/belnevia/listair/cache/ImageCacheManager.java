/*
 * Fronts several in-memory caches and a DiskCache: bitmaps that are recycled on removal, plain
 * bitmaps, raw bytes and a small list cache, with some reads falling back to disk on a miss. All
 * caches are static fields that every constructor call rebuilds, so getInstance reuses one
 * instance while each direct construction replaces everything cached before. Methods that touch
 * the memory caches are synchronized; the disk-only queries and clearDisk are not.
 */
package com.belnevia.listair.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class ImageCacheManager {
    private static android.support.v4.util.LruCache bitmapCache;
    private static android.support.v4.util.LruCache byteCache;
    private static DiskCache diskCache;
    private static ImageCacheManager instance;
    private static android.support.v4.util.LruCache listCache;
    private static android.support.v4.util.LruCache recyclingBitmapCache;
    private int maxBytes = 0;

    public ImageCacheManager(Context context) {
        // Each of the three byte-sized memory caches gets this same budget separately, so together
        // they can hold three times this amount.
        this.maxBytes = computeCacheSize(context);
        recyclingBitmapCache = new RecyclingBitmapCache(this, this.maxBytes);
        bitmapCache = new BitmapMemoryCache(this, this.maxBytes);
        byteCache = new ByteArrayCache(this, this.maxBytes);
        // This cache counts entries rather than bytes, so it holds at most 10 lists.
        listCache = new android.support.v4.util.LruCache(10);
        diskCache = new DiskCache(context);
    }

    public static ImageCacheManager getInstance(Context c) {
        if (instance == null) {
            instance = new ImageCacheManager(c);
        }
        return instance;
    }

    // One eighth of the large memory class, in bytes.
    private int computeCacheSize(Context context) {
        // With a large memory class of 256 MB, this is 256 × 1048576 / 8 = 33554432 bytes.
        return (((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass() * 1048576) / 8;
    }

    public Boolean hasDiskThumbnail(String ref) {
        return diskCache.hasThumb(ref);
    }

    public synchronized void clearLists() {
        // Replacing the cache drops every stored list at once.
        listCache = new android.support.v4.util.LruCache(10);
    }

    /**
     * A thumbnail goes to the recycling cache and to disk; a null one goes nowhere.
     */
    public synchronized void putThumbnail(String ref, Bitmap bitmap) {
        if (bitmap != null) {
            putRecyclingBitmap(ref, bitmap);
            diskCache.saveThumbnail(ref, bitmap);
        }
    }

    public synchronized void putList(String ref, List list) {
        listCache.put(ref, list);
    }

    public synchronized void putBytes(String ref, byte[] bytes) {
        // The first write wins: a ref that is already cached is not replaced, and an array larger
        // than the whole budget is refused, since it would be evicted at once.
        if (!(bytes == null || byteCache.get(ref) != null || bytes.length > this.maxBytes)) {
            byteCache.put(ref, bytes);
        }
    }

    public void clearDisk() {
        diskCache.clearDiskCache();
    }

    public synchronized void putRecyclingBitmap(String ref, Bitmap bitmap) {
        // The existing entry is kept, which also stops the cache's removal hook from recycling the
        // bitmap that a replacement would push out.
        if (!(bitmap == null || recyclingBitmapCache.get(ref) != null)) {
            recyclingBitmapCache.put(ref, bitmap);
        }
    }

    public synchronized byte[] getBytes(String ref) {
        return (byte[]) byteCache.get(ref);
    }

    public long getDiskCacheSize() {
        return diskCache.getDiskSize();
    }

    public synchronized Bitmap getBitmap(String ref) {
        Bitmap bitmap;
        bitmap = getRecyclingBitmap(ref);
        if (bitmap == null) {
            // A memory miss falls back to the thumbnail file, and the bitmap read from disk is not
            // put back into memory.
            bitmap = diskCache.loadThumbnail(ref);
        }
        return bitmap;
    }

    public synchronized void putMemoryBitmap(String ref, Bitmap bitmap) {
        // This test uses >= where putBytes uses >, so a bitmap exactly the size of the budget is
        // refused here.
        if (!(bitmap == null || bitmapCache.get(ref) != null || ((float) (bitmap.getRowBytes() * bitmap.getHeight())) >= ((float) this.maxBytes))) {
            bitmapCache.put(ref, bitmap);
        }
    }

    public synchronized Bitmap getMemoryBitmap(String ref) {
        Bitmap bitmap = null;
        Bitmap bitmapCached = (Bitmap) bitmapCache.get(ref);
        if (bitmapCached != null) {
            // A bitmap recycled elsewhere is dropped. The removal hook sees it is already recycled
            // and does not recycle it again.
            if (bitmapCached.isRecycled()) {
                bitmapCache.remove(ref);
            } else {
                bitmap = bitmapCached;
            }
        }
        return bitmap;
    }

    public synchronized Bitmap getRecyclingBitmap(String ref) {
        Bitmap bitmap = null;
        Bitmap bitmapCached = (Bitmap) recyclingBitmapCache.get(ref);
        if (bitmapCached != null) {
            if (bitmapCached.isRecycled()) {
                recyclingBitmapCache.remove(ref);
            } else {
                bitmap = bitmapCached;
            }
        }
        return bitmap;
    }

    public synchronized Bitmap getMemoryBitmapOrDisk(String ref) {
        Bitmap bitmap;
        bitmap = getMemoryBitmap(ref);
        if (bitmap == null) {
            // A miss falls back to the full-size file, decoded at its own resolution.
            bitmap = diskCache.loadBitmap(ref);
        }
        return bitmap;
    }

    public synchronized byte[] getBytesOrDisk(String ref) {
        byte[] bytes;
        bytes = (byte[]) byteCache.get(ref);
        if (bytes == null) {
            bytes = diskCache.readBytes(ref);
        }
        return bytes;
    }

    public synchronized List getList(String ref) {
        return (List) listCache.get(ref);
    }

    public synchronized void removeList(String ref) {
        listCache.remove(ref);
    }

    public Boolean hasDiskFull(String ref) {
        return diskCache.hasFull(ref);
    }
}
