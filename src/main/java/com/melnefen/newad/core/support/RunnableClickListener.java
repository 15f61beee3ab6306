package com.melnefen.newad.core.support;

import android.content.DialogInterface;

/**
 * Dialog button handler that runs its callback on any button, and does nothing when the callback
 * is null.
 */
class RunnableClickListener implements DialogInterface.OnClickListener
{
   private final Runnable callback;

   RunnableClickListener(Runnable callback) {
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(this.callback != null) {
         this.callback.run();
      }
   }
}
