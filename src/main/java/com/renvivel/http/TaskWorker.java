/*
 * Work run on a background thread; execute2 takes the options and reports integer progress through
 * ProgressListener.
 */
package com.renvivel.http;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public interface TaskWorker<Param, ResultType> {
    @WorkerThread TaskResult<ResultType> execute2(@NonNull Param parameter, ProgressListener listener);
    public interface ProgressListener {
        void onProgress(int progress);
    }
}
