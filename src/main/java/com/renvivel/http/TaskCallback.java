/*
 * Hooks that a task entry receives in order: onStart, then onBackground on the worker thread, then
 * onProgress, then onResult or onCancelled. Only onResult must be implemented.
 */
package com.renvivel.http;

import androidx.annotation.MainThread;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

public abstract class TaskCallback<ResultType> {

    @UiThread
    public void onStart() {
    }

    /**
     * CPU密集的任务移到后台进行
     */
    @WorkerThread
    public void onBackground(ResultType result) {

    }

    @UiThread
    protected abstract void onResult(ResultType result);

    @UiThread
    public void onProgress(Integer... values) {
    }

    @MainThread
    public void onCancelled(ResultType data) {
    }
}
