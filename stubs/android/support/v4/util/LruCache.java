// Stand-in for the support library's LruCache: the framework's android.util.LruCache under the
// support library's name (the support library is served only as AARs). Its entries count 1 each
// unless sizeOf is overridden, and entryRemoved is called for each entry evicted, removed or
// replaced.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
