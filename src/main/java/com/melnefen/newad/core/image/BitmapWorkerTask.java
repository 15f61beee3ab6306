/*
 * Loads one image for one ImageView off the UI thread. decodeInBackground takes the key, mode,
 * callback and callback data from the execute arguments, waits while the loader is paused, asks
 * the loader's processBitmap for the drawable and caches it. onPostExecute then shows the drawable
 * and calls the callback, but only if the view still points at this task.
 */
package com.melnefen.newad.core.image;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends BackgroundTask {
    private final WeakReference imageViewReference;
    String data;
    final ImageLoader loader;
    private LoadCallback callback;
    private Object callbackData;
    
    public BitmapWorkerTask(ImageLoader imageLoader, ImageView imageView)
    {
        loader = imageLoader;
        imageViewReference = new WeakReference(imageView);
    }

    private ImageView getAttachedImageView()
    {
        ImageView result = (ImageView)imageViewReference.get();
        // A recycled view may now hold another task's placeholder. Returning null then stops this
        // task from overwriting the newer image.
        if (this != ImageLoader.getBitmapWorkerTask(result))
            result = null;
        return result;
    }
    
    @Override
    protected Object doInBackground(Object... params)
    {
        return decodeInBackground(params);
    }

    protected void applyDrawable(Drawable drawable)
    {
        // A cancelled task, or one running after exitTasksEarly was set, shows the error bitmap
        // instead of its result. The callback still runs, with a null drawable.
        if (isCancelled() || loader.exitTasksEarly)
            drawable = null;
        ImageView imageView = getAttachedImageView();
        if (imageView != null)
        {
            if (drawable != null)
                loader.setImageWithFade(imageView, drawable);
            else
                imageView.setImageBitmap(loader.errorBitmap);
            if (callback != null)
                callback.onLoaded(callbackData, drawable);
        }
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        applyDrawable((Drawable)result);
    }
    
    protected void onCancelledDrawable(Drawable drawable)
    {
        super.onCancelledResult(drawable);
        // Wakes threads blocked in the pause wait so they re-check isCancelled. notifyAll requires
        // holding the monitor.
        synchronized (loader.pauseLock)
        {
            loader.pauseLock.notifyAll();
        }
    }
    
    @Override
    protected void onCancelledResult(Object result)
    {
        onCancelledDrawable((Drawable)result);
    }

    protected Drawable decodeInBackground(Object... args)
    {
        Log.d("Jobernowl", "doInBackground - starting work");
        // The argument order must match ImageLoader's execute calls: key, Integer mode, callback,
        // callback data.
        data = (String)args[0];
        int mode = ((Integer)args[1]).intValue();
        callback = (LoadCallback)args[2];
        callbackData = args[3];
        Drawable drawable = null;
        // Block while loading is paused, unless this task gets cancelled.
        synchronized (loader.pauseLock)
        {
            while (loader.pauseWork && !isCancelled())
                try
                {
                    loader.pauseLock.wait();
                }
                catch (InterruptedException e) { }
        }
        // Loading is skipped, and null is returned, if the task was cancelled, the view now
        // belongs to another task, or the loader is exiting early.
        if (drawable == null && !isCancelled() && getAttachedImageView() != null && !loader.exitTasksEarly)
            drawable = loader.processBitmap(data, mode, callback, callbackData);
        // Mode 3 results are never cached, which matches the cache bypass for mode 3 in
        // loadImageWithSize.
        if (drawable != null && loader.imageCache != null && mode != 3)
            loader.imageCache.put(data, drawable);
        return drawable;
    }
}
