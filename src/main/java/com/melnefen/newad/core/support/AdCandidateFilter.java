/*
 * Parses a JSON array of ad entries and appends eligible ones to a list the caller passed in,
 * choosing by network speed. An entry is eligible when its sdkCode is at most the device SDK level
 * and PackageManager returns no launch intent for its packageName. On a fast network only the
 * first eligible entry is added. Otherwise every eligible entry with appType "url" is added as it
 * is met, and among the other eligible entries only the one with the smallest sizeBytes is added,
 * after the loop.
 */
package com.melnefen.newad.core.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melnefen.newad.core.model.ImageAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class AdCandidateFilter extends ResponseHandler
{
   private final Context context;
   private final int category;
   private final ArrayList results;

   AdCandidateFilter(Context context, int category, ArrayList results) {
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
         // Network speed is read once before the loop, so every entry is judged against the same
         // value.
         boolean fast = NetworkUtils.isFastNetwork(this.context);
         PackageManager pm = this.context.getPackageManager();
         ImageAd smallestAd = null;

         for(int i = 0; i < len; ++i) {
            ImageAd ad = new ImageAd(jResult.getJSONObject(i), this.category);
            if(sdk >= Integer.parseInt(ad.sdkCode) && pm.getLaunchIntentForPackage(ad.packageName) == null) {
               if(fast) {  // 高速网络情况下
                  this.results.add(ad);
                  break;
               }

               if("url".equals(ad.appType)) { // url类型
                  this.results.add(ad);
               } else if(smallestAd == null) {
                  smallestAd = ad;
               } else if(ad.sizeBytes < smallestAd.sizeBytes) {
                  // 取最小的满足了sdk版本并且本地没有安装的
                  smallestAd = ad;
               }
            }
         }

         // The smallest entry is added after all url entries. The strict less-than in the loop
         // keeps the earlier entry when sizes are equal, so sizes 300, 200, 200 keep the first
         // 200.
         if(!fast && smallestAd != null) {
            this.results.add(smallestAd);
         }
      } catch (JSONException | NumberFormatException e) {
         // A malformed array or entry, such as one whose sdkcode is missing or not a number, ends
         // processing, and ads added before it stay in results.
         e.printStackTrace();
      }
   }
}
