/*
 * Lazily creates one shared holder of two executors: the SDK executor from SdkExecutors, which
 * execute uses, and a fixed pool of three threads. Where either is a ThreadPoolExecutor, tasks it
 * rejects are silently dropped instead of throwing.
 */
package com.renvivel.mgutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;

    private ExecutorService sdkExecutor;
    private ExecutorService fixedExecutor;

    private ThreadPoolManager() {
        sdkExecutor = SdkExecutors.getSdkExecutorService();
        fixedExecutor = Executors.newFixedThreadPool(3);
        try {
            // The instanceof checks leave an executor of any other type with its own rejection
            // handling. A Throwable while setting the policy is ignored, so construction still
            // completes.
            if (sdkExecutor instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) sdkExecutor).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
            }
            if (fixedExecutor instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) fixedExecutor).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second stops two threads that both passed the first from each creating one.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        sdkExecutor.execute(runnable);
    }

    public ExecutorService getSdkExecutor() {
        return sdkExecutor;
    }

    public ExecutorService getFixedExecutor() {
        return fixedExecutor;
    }
}
