/*
 * Adapts one TaskEntry to AsyncTask. onPreExecute gives the callback onStart, and the background
 * thread runs the entry's worker with its options, then hands the result to onBackground. Worker
 * progress goes through publishProgress to onProgress on the UI thread. The result reaches
 * onResult, and after that the completion listener fires once. Cancellation delivers onCancelled
 * and detaches the callback so that later stages skip it. start binds the entry and listener and
 * can be called only once per instance, because an AsyncTask executes only once.
 */
package com.renvivel.http;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public class AsyncTaskRunner<Param, ResultType>
        extends AsyncTask<Param, Integer, TaskResult<ResultType>> {
    public interface CompletionListener {
        void onDone();
    }

    private CompletionListener doneCallback;
    private TaskEntry entry;

    @Override
    protected TaskResult<ResultType> doInBackground(Param... params) {
        return runTask(params);
    }

    @Override
    protected void onCancelled(TaskResult<ResultType> result) {
        deliverCancel(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        deliverProgress(values);

    }

    @Override
    protected void onPostExecute(TaskResult<ResultType> result) {
        deliverResult(result);
    }

    protected void deliverCancel(TaskResult<ResultType> result) {
        if (entry != null) {
            if (entry.callback != null) {
                entry.callback.onCancelled(result);
            }
            // Clearing the callback stops a cancelled entry from receiving progress or a result
            // afterwards.
            entry.callback = null;
        }
    }

    protected void deliverProgress(Integer[] values) {
        if (entry != null && entry.callback != null) {
            entry.callback.onProgress(values);
        }
    }

    protected void deliverResult(TaskResult<ResultType> result) {
        if (entry != null && entry.callback != null) {
            entry.callback.onResult(result);
        }
        // The listener is nulled after the call, so it runs at most once.
        if (doneCallback != null) {
            doneCallback.onDone();
            doneCallback = null;
        }
    }

    @Override
    protected void onPreExecute() {
        if (entry != null && entry.callback != null) {
            entry.callback.onStart();
        }
    }

    /**
     * The params are ignored; the entry's options are the task's input.
     */
    protected TaskResult<ResultType> runTask(Param... params) {
        TaskResult<ResultType> result = null;
        // Without an entry or a worker, null is returned and posted as the result.
        if (entry != null && entry.worker != null) {
            result = (TaskResult<ResultType>) entry.worker.execute2(entry.options, new TaskWorker.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    AsyncTaskRunner.this.publishProgress(progress);
                }
            });
            if (entry.callback != null) {
                entry.callback.onBackground(result);
            }
        }
        return result;
    }

    public void start(@NonNull Executor executor, @NonNull TaskEntry entry,
                      @NonNull CompletionListener listener) {
        this.entry = entry;
        this.doneCallback = listener;
        this.executeOnExecutor(executor);
    }
}
