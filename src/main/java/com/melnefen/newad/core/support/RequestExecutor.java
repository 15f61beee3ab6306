package com.melnefen.newad.core.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求执行器
 *
 */
public class RequestExecutor {
    /**
     * 请求执行器实例
     */
    private static RequestExecutor instance;
    /**
     * 线程池
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    /**
     * 构造器
     */
    private RequestExecutor() {

    }

    /**
     * 获取请求器实例
     *
     * @return 请求执行器实例
     */
    private static synchronized RequestExecutor getInstance() {
        // getInstance is synchronized so that concurrent first calls create only one instance and
        // one pool.
        if (instance == null) {
            instance = new RequestExecutor();
        }
        return instance;
    }

    /**
     * 请求执行
     *
     * @param url      下载地址
     * @param fileName 文件名称
     * @param listener 回调监听器
     */
    public static void execute(final String url, final String fileName, final AdListener listener) {
        // Runs downloads on one lazily created, shared pool of 3 threads. Further requests wait in
        // the pool's queue.
        getInstance().submit(url, fileName, listener);
    }

    /**
     * 请求任务
     *
     * @param url      下载地址
     * @param fileName 文件名称
     * @param listener 回调监听器
     */
    private void submit(final String url, final String fileName, final AdListener listener) {
        // Returns immediately, and AdHelper.downloadFile then runs on a pool thread rather than
        // the caller's.
        mExecutor.submit(new RequestTask(this, url, fileName, listener));
    }

}
