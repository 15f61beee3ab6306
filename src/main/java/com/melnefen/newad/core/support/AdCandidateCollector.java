/*
 * Parses a JSON array of ad entries and appends matching ImageAd objects to the list the caller
 * passed in, so results build up in that shared list rather than being returned. An entry matches
 * when its tanImageUrl is non-empty, its sdkCode is at most the device SDK level, and
 * PackageManager returns no launch intent for its packageName.
 */
package com.melnefen.newad.core.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melnefen.newad.core.model.ImageAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class AdCandidateCollector extends ResponseHandler
{
   private final Context context;
   private final int category;
   private final ArrayList results;

   AdCandidateCollector(Context context, int category, ArrayList results) {
      this.context = context;
      this.category = category;
      this.results = results;
   }

   @Override
   protected void onResult(String result) {
      try {
         JSONArray jResult = new JSONArray(result);
         int len = jResult.length();
         int sdk = Build.VERSION.SDK_INT;
         PackageManager pm = this.context.getPackageManager();

         for(int i = 0; i < len; ++i) {
            ImageAd ad = new ImageAd(jResult.getJSONObject(i), this.category);
            // The && chain stops at the first failed test, so an entry with an empty image URL
            // never reaches Integer.parseInt and cannot throw on its sdkcode.
            if(ad.tanImageUrl != null && ad.tanImageUrl.length() > 0 && sdk >= Integer.parseInt(ad.sdkCode) && pm.getLaunchIntentForPackage(ad.packageName) == null) {
               this.results.add(ad);
            }
         }
      } catch (JSONException | NumberFormatException e) {
          // On a parse error or a missing or non-numeric sdkcode, ads already added stay in
          // results.
          e.printStackTrace();
      }

   }
}
