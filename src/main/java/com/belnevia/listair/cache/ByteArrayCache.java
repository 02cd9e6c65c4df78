package com.belnevia.listair.cache;

class ByteArrayCache extends android.support.v4.util.LruCache {
    final ImageCacheManager manager;

    ByteArrayCache(ImageCacheManager imageCacheManager, int i) {
        super(i);
        this.manager = imageCacheManager;
    }

    @Override
    protected int sizeOf(Object obj, Object obj2) {
        return sizeOfBytes((String) obj, (byte[]) obj2);
    }

    /**
     * An entry counts as its length, so arrays are weighed in bytes like maxBytes.
     */
    protected int sizeOfBytes(String ref, byte[] bytes) {
        return bytes.length;
    }
}
