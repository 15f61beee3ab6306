package com.melnefen.newad.core.image;

/**
 * Settings of the memory cache that ImageCache builds.
 */
public class CacheParams {

    boolean memoryCacheEnabled = true;
    /**
     * In kilobytes, the unit of BitmapLruCache's sizeOf.
     */
    int memoryCacheSize;

    /**
     * Sizes the memory cache as a share of the heap the VM may use. For example, 0.2 of 64 MB is
     * 13107 KB.
     */
    public void setMemoryCacheSizePercent(float percent)
    {
        memoryCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }
}
