/*
 * Creates the threads for every BackgroundTask pool, naming them from one shared counter that
 * starts at 1, e.g. "AsyncTask #1", then "AsyncTask #2".
 */
package com.melnefen.newad.core.image;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    public Thread newThread(Runnable r)
    {
        return new Thread(r, "AsyncTask #" + count.getAndIncrement());
    }

    TaskThreadFactory()
    {
    }
}
