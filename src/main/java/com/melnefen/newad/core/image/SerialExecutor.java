/*
 * Runs submitted tasks one at a time in submission order. Each task is wrapped in a
 * SerialRunnable, and only the head of the queue goes to parallelExecutor; each wrapper schedules
 * the next task when it ends.
 */
package com.melnefen.newad.core.image;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

class SerialExecutor implements Executor {
    final ArrayDeque tasks = new ArrayDeque();
    Runnable active;

    protected synchronized void scheduleNext()
    {
        if ((active = (Runnable)tasks.poll()) != null)
            BackgroundTask.parallelExecutor.execute(active);
    }

    public synchronized void execute(Runnable r)
    {
        tasks.offer(new SerialRunnable(this, r));
        if (active == null)
            scheduleNext();
    }
}
