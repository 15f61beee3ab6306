/*
 * Built by RequestExecutor.submit and run on that executor's fixed pool of three threads.
 * AdHelper.downloadFile therefore runs on a worker thread, not on the thread that called
 * RequestExecutor.execute.
 */
package com.melnefen.newad.core.support;

/**
 * One queued download. run passes url, fileName and callback to AdHelper.downloadFile.
 */
class RequestTask implements Runnable
{
   final RequestExecutor owner;
   private String url;

   private String fileName;
   private AdListener callback;


   RequestTask(RequestExecutor owner, String url, String fileName, AdListener callback) {
      this.owner = owner;
      this.url = url;
      this.fileName = fileName;
      this.callback = callback;
   }

   @Override
   public void run() {
      AdHelper.downloadFile(this.url, this.fileName,this.callback);
   }
}
