/*
 * A placeholder bitmap that an ImageView shows while a BitmapWorkerTask loads the real image. It
 * links the view back to that task, so the loader can find, compare and cancel the work for each
 * view.
 */
package com.melnefen.newad.core.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable
{
    final ImageLoader loader;
    private final WeakReference taskReference;

    public AsyncDrawable(ImageLoader imageLoader, Resources resources, Bitmap bitmap, BitmapWorkerTask workerTask)
    {
        super(resources, bitmap);
        loader = imageLoader;
        // The reference is weak, so a finished or dropped task can be collected while the
        // placeholder is still shown; getBitmapWorkerTask then returns null.
        taskReference = new WeakReference(workerTask);
    }

    public BitmapWorkerTask getBitmapWorkerTask()
    {
        return (BitmapWorkerTask)taskReference.get();
    }
}
