package com.renvivel.http;

public class TaskEntry {
    public TaskWorker worker;
    public TaskOptions options;
    public TaskCallback callback;

    public TaskEntry(TaskWorker worker, TaskOptions options, TaskCallback callback) {
        this.worker = worker;
        this.options = options;
        this.callback = callback;
    }
}
