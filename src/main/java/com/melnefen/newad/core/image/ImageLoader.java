/*
 * A singleton that fills ImageViews from the shared memory cache or, on a miss, with a
 * BitmapWorkerTask run on BackgroundTask.workerPool. A load checks the cache first.
 * cancelPotentialWork then decides whether the view's current task already loads the same key. If
 * it does not, the view gets an AsyncDrawable placeholder tied to a new task. Tasks read
 * pauseWork, exitTasksEarly and pauseLock from this object and call back into processBitmap and
 * setImageWithFade.
 */
package com.melnefen.newad.core.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.melnefen.newad.core.support.AdHelper;

public class ImageLoader {
    private static ImageLoader instance;
    private Bitmap loadingBitmap;
    Bitmap errorBitmap;
    private boolean fadeIn = true;
    boolean exitTasksEarly = false;
    protected boolean pauseWork = false;
    final Object pauseLock = new Object();
    private Context context;
    protected Resources resources;
    private CacheParams cacheParams;
    ImageCache imageCache;
    protected ImageLoader(Context context)
    {
        this.context = context;
        resources = this.context.getResources();
        cacheParams = new CacheParams();
        // Asks for a memory cache sized at 0.2 by CacheParams' percentage setting. ImageCache is a
        // singleton, so this applies only if no cache exists yet.
        cacheParams.setMemoryCacheSizePercent(0.2F);
        imageCache = ImageCache.getInstance(cacheParams);
    }

    public static synchronized ImageLoader getInstance(Context context)
    {
        if (instance == null)
            instance = new ImageLoader(context);
        // Each getInstance call clears both pause and early exit and wakes waiting tasks,
        // overriding any earlier pause. Only the first call's context is kept.
        instance.setPauseWork(false);
        instance.setExitTasksEarly(false);
        return instance;
    }
    
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
    {
        BitmapWorkerTask result = null;
        if (imageView != null)
        {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable)
            {
                result = ((AsyncDrawable)drawable).getBitmapWorkerTask();
            }
        }
        return result;
    }
    
    void setImageWithFade(ImageView imageView, Drawable drawable)
    {
        if (fadeIn)
        {
            // The cross-fade runs from transparent to the new drawable over 200 ms. The loading
            // bitmap is set as the background so it shows through during the fade.
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(Color.TRANSPARENT), drawable
            });
            imageView.setBackgroundDrawable(new BitmapDrawable(resources, loadingBitmap));
            // Clearing to null first makes the view drop its current drawable before the new one
            // is set.
            imageView.setImageDrawable(null);
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(200);
        } else
        {
            imageView.setImageDrawable(null);
            imageView.setImageDrawable(drawable);
        }
    }
    
    public static boolean cancelPotentialWork(String data, ImageView imageView)
    {
        // Returns true when a new load should start: the view has no task, or its task loads a
        // different key and is cancelled here. Returns false when the same key is already loading.
        // For example, a view loading "a" and asked for "a" gives false; asked for "b", the "a"
        // task is cancelled and the result is true.
        boolean result = true;
        BitmapWorkerTask workerTask = getBitmapWorkerTask(imageView);
        if (workerTask != null)
        {
            String dataValue = workerTask.data;
            if (dataValue != null && dataValue.equals(data))
            {
                result = false;
            } else
            {
                workerTask.cancel(true);
                Log.d("Jobernowl", "cancelPotentialWork - cancelled work for " + data);
            }
        }
        return result;
    }
    
    Drawable processBitmap(String data, int mode, LoadCallback callback, Object callbackData)
    {
        Drawable drawable = null;
        // A null or empty key yields null, which the task turns into the error bitmap.
        if (data != null && data.length() != 0)
        {
            Bitmap bitmap = AdHelper.loadCachedBitmap(context, data);
            drawable = AdHelper.toDrawable(context, bitmap);
        } else
        {
            drawable = null;
        }
        return drawable;
    }
    
    public void loadImageWithSize(Object callbackData, String data, ImageView imageView, int mode, 
            LoadCallback callback)
    {
        // A null key does nothing and leaves the view's current image in place.
        if (data != null)
        {
            Drawable drawable = null;
            // Mode 3 bypasses the memory cache.
            if (imageCache != null && mode != 3)
                drawable = imageCache.get(data);
            if (drawable != null)
            {
                // On a cache hit the drawable is set on the calling thread with no fade, and the
                // callback runs before this method returns.
                imageView.setImageDrawable(drawable);
                if (callback != null)
                    callback.onLoaded(callbackData, drawable);
            } else
            if (cancelPotentialWork(data, imageView))
            {
                BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
                // The placeholder must be on the view before execute, because getAttachedImageView
                // compares the view's task with itself and would otherwise drop the result.
                AsyncDrawable asyncDrawable = new AsyncDrawable(this, resources, loadingBitmap, task);
                imageView.setImageDrawable(asyncDrawable);
                // mode is autoboxed to Integer here and unboxed from args[1] in
                // decodeInBackground.
                task.execute(BackgroundTask.workerPool, data, mode, callback, callbackData);
            }
        }
    }

    /**
     * Behaves like loadImageWithSize with mode 1, so the cache is always consulted and results are
     * cached.
     */
    public void loadImage(Object callbackData, String data, ImageView imageView, LoadCallback callback)
    {
        if (data != null)
        {
            Drawable drawable = null;
            if (imageCache != null)
                drawable = imageCache.get(data);
            if (drawable != null)
            {
                imageView.setImageDrawable(drawable);
                if (callback != null)
                    callback.onLoaded(callbackData, drawable);
            } else
            if (cancelPotentialWork(data, imageView))
            {
                BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
                AsyncDrawable asyncDrawable = new AsyncDrawable(this, resources, loadingBitmap, task);
                imageView.setImageDrawable(asyncDrawable);
                task.execute(BackgroundTask.workerPool, data, 1, callback, callbackData);
            }
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly)
    {
        this.exitTasksEarly = exitTasksEarly;
        // Clearing the pause wakes tasks waiting in decodeInBackground, so they see exitTasksEarly
        // and finish without loading.
        setPauseWork(false);
    }

    public void setPauseWork(boolean pauseWork)
    {
        // The value is written under the lock, so woken tasks read the current value. Pausing
        // affects only tasks that reach the wait after this call.
        synchronized (pauseLock)
        {
            this.pauseWork = pauseWork;
            if (!pauseWork)
                pauseLock.notifyAll();
        }
    }
}
