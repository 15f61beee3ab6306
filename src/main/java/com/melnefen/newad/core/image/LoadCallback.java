/*
 * Lets a caller of ImageLoader receive its own data object with the loaded drawable, or with null
 * when a task was cancelled or loaded nothing.
 */
package com.melnefen.newad.core.image;

import android.graphics.drawable.Drawable;

public interface LoadCallback {

    public void onLoaded(Object data, Drawable drawable);
    
}
