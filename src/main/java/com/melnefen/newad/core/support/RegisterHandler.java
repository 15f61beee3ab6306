package com.melnefen.newad.core.support;

import android.content.Context;

import com.melnefen.newad.core.AdController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the id of a {"id":N} answer to the register call; any other answer stores nothing.
 */
class RegisterHandler extends ResponseHandler
{
   private final Context context;

   RegisterHandler(Context context) {
      this.context = context;
   }

   @Override
   protected void onResult(String result) {
      try {
         long id = new JSONObject(result).getLong("id");
         AdController.getPrefs(this.context).put("pref_key_id", id);
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
