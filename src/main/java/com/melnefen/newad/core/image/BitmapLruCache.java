/*
 * Bounds the memory cache by each cached bitmap drawable's size in kilobytes. When an entry leaves
 * the cache, it clears the in-use mark on a CountingBitmapDrawable; for other drawables on API 11
 * and above, it keeps a soft reference in the owning ImageCache's set.
 */
package com.melnefen.newad.core.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

import com.melnefen.newad.core.support.AdHelper;

class BitmapLruCache extends LruCache
{

    @Override
    protected int sizeOf(Object key, Object value)
    {
        return sizeOfBitmap((String)key, (Drawable)value);
    }

    // Size in kilobytes, never less than 1.
    protected int sizeOfBitmap(String key, Drawable value)
    {
        BitmapDrawable drawable = (BitmapDrawable)value;
        // Integer division rounds down, so a 100x100 ARGB_8888 bitmap of 40000 bytes counts as 39.
        // maxSize is therefore measured in kilobytes. Any value that is not a BitmapDrawable fails
        // the cast above.
        int kilobytes = ImageCache.getBitmapSize(drawable) / 1024;
        if (kilobytes == 0)
            kilobytes = 1;
        return kilobytes;
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue)
    {
        onBitmapEvicted(evicted, (String)key, (Drawable)oldValue, (Drawable)newValue);
    }
    
    protected void onBitmapEvicted(boolean evicted, String key, Drawable oldValue, Drawable newValue)
    {
        // LruCache calls entryRemoved for evictions, explicit removals and replacements under the
        // same key, so a replaced drawable is also released here. softReferences exists only from
        // API 11, which matches the check in ImageCache.init.
        if (oldValue instanceof CountingBitmapDrawable)
            ((CountingBitmapDrawable)oldValue).setInUse(false);
        else
        if (AdHelper.isAtLeastApi11())
            owner.softReferences.add(new SoftReference(oldValue));
    }

    final ImageCache owner;

    BitmapLruCache(ImageCache imageCache, int maxSize)
    {
        super(maxSize);
        owner = imageCache;
    }
    
}
