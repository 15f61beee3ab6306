/*
 * Runs doInBackground on an executor and hands the result back through a Handler. execute moves
 * the task from PENDING to RUNNING, calls onPreExecute on the calling thread, and submits a future
 * that wraps a WorkerCallable. That callable runs doInBackground and posts the result with finish.
 * ResultHandler then calls deliverResult, which picks onPostExecute or onCancelledResult and marks
 * the task FINISHED. The executors, thread factory and handler are static and shared by every
 * task.
 */
package com.melnefen.newad.core.image;

import com.melnefen.newad.core.support.AdHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask {
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
    /**
     * This bounded queue lets parallelExecutor hold at most 10 waiting tasks.
     */
    private static final BlockingQueue poolQueue = new LinkedBlockingQueue(10);
    public static final Executor parallelExecutor;
    public static final Executor serialExecutor;
    public static ExecutorService workerPool;
    public static final ExecutorService backgroundPool;
    private static final ResultHandler resultHandler;
    private static volatile Executor defaultExecutor;
    private volatile Status status;
    private final AtomicBoolean cancelled;
    final AtomicBoolean taskInvoked;
    private final TaskCallable worker;
    private final FutureTask future;

    public BackgroundTask()
    {
        status = Status.PENDING;
        cancelled = new AtomicBoolean();
        taskInvoked = new AtomicBoolean();
        worker = new WorkerCallable(this);
        future = new TaskFuture(this, worker);
    }

    static
    {
        // Five core threads grow toward 128 only after the 10-slot queue is full. Past that point,
        // DiscardOldestPolicy drops the oldest queued task, so its future never runs and no result
        // is posted for it.
        parallelExecutor = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, poolQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        // From API 11 the serial executor feeds tasks to parallelExecutor one at a time. Below API
        // 11 a single-thread executor gives the same one-at-a-time order.
        serialExecutor = (AdHelper.isAtLeastApi11() ? new SerialExecutor() : Executors.newSingleThreadExecutor(threadFactory));
        // ImageLoader submits image loads here. newFixedThreadPool gives two threads and an
        // unbounded queue, so loads wait rather than being dropped.
        workerPool = Executors.newFixedThreadPool(2, threadFactory);
        backgroundPool = Executors.newFixedThreadPool(2, threadFactory);
        // A Handler built without a looper binds to the thread that initialises this class. Every
        // task's results and progress therefore run on that thread.
        resultHandler = new ResultHandler();
        defaultExecutor = serialExecutor;
    }
    
    void postResultIfNotCancelled(Object result)
    {
        // The result is posted only if the worker never started. Once WorkerCallable runs, it has
        // already posted through finish, so this check prevents a second delivery.
        if (!taskInvoked.get())
            finish(result);
    }

    final Object finish(Object result)
    {
        // Code 1 tells ResultHandler to deliver the result. The value is wrapped in a one-element
        // array because TaskResult carries varargs data, which code 2 uses for progress values.
        resultHandler.obtainMessage(1, new TaskResult(this, new Object[] { result })).sendToTarget();
        return result;
    }
    
    final void deliverResult(Object result)
    {
        // cancel may arrive after doInBackground has finished, so the choice between callbacks is
        // made here on the handler thread, at delivery time.
        if (isCancelled())
            onCancelledResult(result);
        else
            onPostExecute(result);
        status = Status.FINISHED;
    }
    
    public final BackgroundTask execute(Executor exec, Object... params){
        // A task runs at most once. RUNNING or FINISHED throws, so every load needs a new
        // instance.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }

        status = Status.RUNNING;
        onPreExecute();
        // params must be set before submitting, because the pool thread reads them in call().
        worker.params = params;
        exec.execute(future);
        return this;
    }
    
    protected void onPreExecute()
    {
    }

    protected abstract Object doInBackground(Object... params);

    protected void onPostExecute(Object result)
    {
    }
    
    public final boolean cancel(boolean mayInterruptIfRunning)
    {
        // The flag is set before the future is cancelled, so any result delivered afterwards goes
        // to onCancelledResult, and paused workers that are woken see the cancellation.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }
    
    public final boolean isCancelled()
    {
        return cancelled.get();
    }
    
    protected void onCancelled()
    {
    }
    
    protected void onCancelledResult(Object result)
    {
        onCancelled();
    }
    
    protected void onProgressUpdate(Object... values)
    {
    }
    
}
