package com.melnefen.newad.core.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.melnefen.newad.core.database.AdDatabase;
import com.melnefen.newad.core.model.DownloadAd;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores the shortcut ads of the notice answer and puts each new one on the home screen. A known
 * aid is refused by the table, so its shortcut is not installed again.
 */
class NoticeHandler extends ResponseHandler
{
   private final Context context;

   NoticeHandler(Context context) {
      this.context = context;
   }

   @Override
   protected void onResult(String result) {
      try {
         JSONArray jResult = new JSONArray(result);
         for(int i = 0; i < jResult.length(); ++i) {
            DownloadAd ad = new DownloadAd(jResult.getJSONObject(i));
            if(AdDatabase.insertShortcut(this.context, ad)) {
               Intent broadcast = AdHelper.shortcutBroadcast(this.context, ad.id, ad.name, "com.android.launcher.action.INSTALL_SHORTCUT");
               Bitmap icon = ad.iconUrl == null ? null : AdHelper.loadCachedBitmap(this.context, ad.iconUrl);
               if(icon != null) {
                  broadcast.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
               }
               broadcast.putExtra("duplicate", false);
               this.context.sendBroadcast(broadcast);
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
