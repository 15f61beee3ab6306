/*
 * A process-wide memory cache of drawables keyed by string. getInstance builds the single instance
 * from the first CacheParams it receives. If the memory cache is enabled, init creates a
 * BitmapLruCache and, from API 11, the soft-reference set that the cache fills on removal. When
 * the cache is disabled or the key is null, get returns null and put does nothing.
 */
package com.melnefen.newad.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.melnefen.newad.core.support.AdHelper;

import java.util.HashSet;

public class ImageCache {
    
    static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private LruCache memoryCache;
    private static ImageCache instance;
    private CacheParams config;
    HashSet softReferences;
    private ImageCache(CacheParams params)
    {
        init(params);
    }
    
    public static int getBitmapSize(BitmapDrawable value)
    {
        Bitmap bitmap = value.getBitmap();
        int size;
        // getByteCount exists from API 12. Earlier, bytes per row times height gives the same
        // count; for example, 400 bytes per row times 100 rows is 40000 bytes.
        if (AdHelper.isAtLeastApi12())
            size = bitmap.getByteCount();
        else
            size = bitmap.getRowBytes() * bitmap.getHeight();
        return size;
    }
    
    /**
     * Params passed after the first call are ignored, so the first caller fixes the cache size.
     */
    public static ImageCache getInstance(CacheParams params)
    {
        if (instance == null)
            instance = new ImageCache(params);
        return instance;
    }

    private void init(CacheParams params)
    {
        config = params;
        // With the memory cache disabled, memoryCache stays null and get and put do nothing.
        if (config.memoryCacheEnabled)
        {
            Log.d("ImageCache", "Memory cache created (size = " + config.memoryCacheSize + ")");
            if (AdHelper.isAtLeastApi11())
                softReferences = new HashSet();
            memoryCache = new BitmapLruCache(this, config.memoryCacheSize);
        }
    }
    
    public Drawable get(String data)
    {
        Drawable result = null;
        if (memoryCache != null && data != null)
            result = (Drawable)memoryCache.get(data);
        return result;
    }

    public void put(String data, Drawable drawable)
    {
        if (data != null && drawable != null)
        {
            if (memoryCache != null)
            {
                // The drawable is marked in use here; BitmapLruCache clears the mark when the
                // entry is removed.
                if (drawable instanceof CountingBitmapDrawable)
                    ((CountingBitmapDrawable)drawable).setInUse(true);
                memoryCache.put(data, drawable);
            }
        }
    }
}
