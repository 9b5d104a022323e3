/*
 * Runs work on the main thread. obtainMainLooper finds the main Looper, preparing it only if none
 * exists. The run methods either call the Runnable at once or post it through a new Handler on
 * that Looper. They return false only for a null Runnable or when no main Looper can be had, and
 * true once the work has run or been posted.
 */
package com.renvivel.mgutil;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * 主线程工具集
 */
public class MainThreadUtils {
    @Nullable
    public static Looper obtainMainLooper() {
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            return looper;
        }
        try {
            Looper.prepareMainLooper();
            return Looper.getMainLooper();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static boolean runOnMainThread(@Nullable Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        Looper looper = obtainMainLooper();
        if (looper == null) {
            return false;
        }
        // On the main thread the Runnable runs synchronously before this returns; from any other
        // thread it is queued and runs later.
        if (Thread.currentThread() == looper.getThread()) {
            runnable.run();
        } else {
            Handler handler = new Handler(looper);
            handler.post(runnable);
        }
        return true;
    }

    public static boolean runOnMainThreadDelayed(@Nullable Runnable runnable, long durationMillis) {
        if (runnable == null) {
            return false;
        }
        // A zero or negative delay goes through runOnMainThread, so on the main thread the work
        // runs immediately instead of being queued.
        if (durationMillis <= 0) {
            return runOnMainThread(runnable);
        }
        Looper looper = obtainMainLooper();
        if (looper == null) {
            return false;
        }
        Handler handler = new Handler(looper);
        handler.postDelayed(runnable, durationMillis);
        return true;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
