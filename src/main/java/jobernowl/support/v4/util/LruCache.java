package jobernowl.support.v4.util;

/**
 * The library's bundled copy of the support library's LruCache. The platform's LruCache does the
 * work.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
