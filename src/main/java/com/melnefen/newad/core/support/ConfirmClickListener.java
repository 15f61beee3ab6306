/*
 * Dialog button handler that runs an optional callback and then calls
 * AdHelper.startDownloadService for its DownloadAd, passing true.
 */
package com.melnefen.newad.core.support;

import android.content.Context;
import android.content.DialogInterface;

import com.melnefen.newad.core.model.DownloadAd;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
   private final Runnable onConfirm;
   private final Context context;
   private final DownloadAd adItem;

   ConfirmClickListener(Runnable onConfirm, Context context, DownloadAd adItem) {
      this.onConfirm = onConfirm;
      this.context = context;
      this.adItem = adItem;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(this.onConfirm != null) {
         this.onConfirm.run();
      }

      // The download starts whether or not onConfirm was given.
      AdHelper.startDownloadService(this.context, this.adItem, true);
   }
}
