/*
 * Holds raw byte arrays in an LRU cache that weighs each entry by its length, so maxSize caps the
 * total bytes held; three 1000-byte arrays count as 3000.
 */
package com.belnevia.listair.cache;

class ByteArrayCache extends android.support.v4.util.LruCache {
    final ImageCacheManager manager;

    ByteArrayCache(ImageCacheManager imageCacheManager, int maxSize) {
        super(maxSize);
        this.manager = imageCacheManager;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOfBytes((String) key, (byte[]) value);
    }

    protected int sizeOfBytes(String ref, byte[] bytes) {
        return bytes.length;
    }
}
