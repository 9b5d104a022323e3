/*
 * Groups the worker, its options and the callback for one task; AsyncTaskRunner clears the
 * callback after cancellation.
 */
package com.renvivel.http;

public class TaskEntry<ResultType> {
    public TaskWorker worker;
    public TaskOptions options;
    public TaskCallback<ResultType> callback;

    public TaskEntry(TaskWorker worker, TaskOptions options, TaskCallback<ResultType> callback) {
        this.worker = worker;
        this.options = options;
        this.callback = callback;
    }
}
