/*
 * Stand-in for the old support library's LruCache, which the job queue (android-priority-jobqueue
 * 2.0.1) calls and which is not served under that name: the platform's LruCache.
 */
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
