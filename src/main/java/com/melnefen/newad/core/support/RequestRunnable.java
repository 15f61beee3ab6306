package com.melnefen.newad.core.support;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sends one ApiRequest: method 0 is a GET with the params as query, method 1 a POST with them as a
 * form. The handler gets the body of a 200 answer, and ApiRequest.ERROR for anything else.
 */
class RequestRunnable implements Runnable
{
   final ApiRequest owner;
   private final ResponseHandler responseHandler;

   RequestRunnable(ApiRequest owner, ResponseHandler responseHandler) {
      this.owner = owner;
      this.responseHandler = responseHandler;
   }

   @Override
   public void run() {
      if(!AdHelper.isNetworkConnected(owner.context)) {
         responseHandler.onResult(ApiRequest.NETWORK_UNAVAILABLE);
         return;
      }
      String result;
      try {
         HttpURLConnection connection;
         if(owner.method == 0) {
            connection = (HttpURLConnection)new URL(owner.url + owner.buildQuery(owner.params)).openConnection();
         } else {
            connection = (HttpURLConnection)new URL(owner.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(buildForm(owner.toNameValuePairs(owner.params)).getBytes("UTF-8"));
            out.close();
         }
         result = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? readBody(connection.getInputStream()) : ApiRequest.ERROR;
         connection.disconnect();
      } catch (Exception e) {
         e.printStackTrace();
         result = ApiRequest.ERROR;
      }
      responseHandler.onResult(result);
   }

   private static String buildForm(ArrayList pairs) throws Exception {
      StringBuilder builder = new StringBuilder();
      for(int i = 0; pairs != null && i < pairs.size(); ++i) {
         BasicNameValuePair pair = (BasicNameValuePair)pairs.get(i);
         if(i > 0) {
            builder.append("&");
         }
         builder.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=").append(URLEncoder.encode(pair.getValue(), "UTF-8"));
      }
      return builder.toString();
   }

   private static String readBody(InputStream in) throws Exception {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int count;
      while((count = in.read(buffer)) != -1) {
         body.write(buffer, 0, count);
      }
      in.close();
      return body.toString("UTF-8");
   }
}
