/*
 * Starts a new thread that prepares its own Looper, posts the Runnable to a Handler on it, then
 * enters Looper.loop(). The Runnable therefore runs on a thread where Looper-bound code such as
 * new Handler() works.
 */
package com.renvivel.mgutil;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    /**
     * 在新线程执行runnable,保证回调线程中有对应的Looper
     */

    public static boolean runInNewLooperThread(final Runnable runnable) {
        if (runnable == null) return false;
        Thread thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Handler handler = new Handler();
                handler.post(runnable);
                // Blocks here after the Runnable has run. Nothing in this method quits the Looper,
                // so the thread keeps running.
                Looper.loop();
            }
        };
        thread.start();
        return true;
    }

}
