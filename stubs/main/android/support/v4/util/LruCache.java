package android.support.v4.util;

/**
 * Stand-in for the old support library's LruCache, which the birbit job queue (built before
 * androidx, with no Jetifier here) extends for its query cache. The platform's LruCache has the
 * same members, so this only gives it the old name.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
