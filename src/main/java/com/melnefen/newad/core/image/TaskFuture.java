package com.melnefen.newad.core.image;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs the task's WorkerCallable and, once done, hands the result on. A task cancelled before its
 * worker ran gets null, which reaches onCancelledResult.
 */
class TaskFuture extends FutureTask<Object> {
    final BackgroundTask owner;

    TaskFuture(BackgroundTask task, TaskCallable worker)
    {
        super(worker);
        owner = task;
    }

    @Override
    protected void done()
    {
        try
        {
            owner.postResultIfNotCancelled(get());
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        }
        catch (CancellationException e)
        {
            owner.postResultIfNotCancelled(null);
        }
    }
}
