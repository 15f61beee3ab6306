/*
 * The Callable that a task's future runs on a pool thread. It marks the task as invoked so
 * postResultIfNotCancelled skips a second post, lowers the thread priority, runs doInBackground
 * and posts the result through finish.
 */
package com.melnefen.newad.core.image;

class WorkerCallable extends TaskCallable {
    final BackgroundTask owner;

    WorkerCallable(BackgroundTask task)
    {
        super();
        owner = task;
    }
    
    @Override
    public Object call()
        {
            owner.taskInvoked.set(true);
            // Keeps work below UI threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            return owner.finish(owner.doInBackground(params));
        }
}
