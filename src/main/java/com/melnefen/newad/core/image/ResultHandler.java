/*
 * Runs on the handler thread. Code 1 delivers the first data element as the task's result; code 2
 * passes all the data to onProgressUpdate.
 */
package com.melnefen.newad.core.image;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

    public void handleMessage(Message msg)
    {
        TaskResult result = (TaskResult)msg.obj;
        switch (msg.what) {
            case 1:
                result.task.deliverResult(result.data[0]);
                break;
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
        }
    }
}
