package com.melnefen.newad.core.support;

/**
 * One queued download. run passes url, tag (the file name from execute) and callback to
 * AdHelper.downloadFile.
 */
class RequestTask implements Runnable
{
   final RequestExecutor owner;
   private String url;

   private String tag;
   private AdListener callback;


   RequestTask(RequestExecutor owner, String url, String tag, AdListener callback) {
      this.owner = owner;
      this.url = url;
      this.tag = tag;
      this.callback = callback;
   }

   @Override
   public void run() {
      AdHelper.downloadFile(this.url, this.tag,this.callback);
   }
}
