// Stand-in for the support library's LRU cache: a wrapper over the framework's
// android.util.LruCache whose entry size and removal hooks call b(key, value) and a(...) (the
// support library is served only as AARs).
package android.support.v4.f;

import android.util.LruCache;

public class g {

    private final LruCache<Object, Object> cache;

    /** maxSize is in the units b(key, value) returns: entries, unless b is overridden. */
    public g(int maxSize) {
        cache = new LruCache<Object, Object>(maxSize) {
            @Override
            protected int sizeOf(Object key, Object value) {
                return b(key, value);
            }

            @Override
            protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
                a(evicted, key, oldValue, newValue);
            }
        };
    }

    /** get: the value for key, or null; a hit makes the entry the most recent. */
    public Object a(Object key) {
        return cache.get(key);
    }

    /** put: returns the value key had before, or null. */
    public Object a(Object key, Object value) {
        return cache.put(key, value);
    }

    /** remove: returns the removed value, or null. */
    public Object b(Object key) {
        return cache.remove(key);
    }

    /** sizeOf: the size of one entry; 1 unless overridden. */
    protected int b(Object key, Object value) {
        return 1;
    }

    /** entryRemoved: an entry was evicted (evicted true), removed or replaced. */
    protected void a(boolean evicted, Object key, Object oldValue, Object newValue) {
    }
}
