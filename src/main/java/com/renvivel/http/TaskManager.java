/*
 * Starts lists of task entries as sequential TaskQueues on one executor and lets callers cancel a
 * queue by its tag. Tags hold their queues only weakly, so the map keeps no queue alive, and
 * cancel drops tags whose queue is gone.
 */
package com.renvivel.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class TaskManager {

    private Executor executor;
    private final Map<TaskTag, WeakReference<TaskQueue>> tasks;

    public TaskManager(@NonNull Executor executor) {
        tasks = new HashMap<>();
        this.executor = executor;
    }

    public TaskTag enqueueTask(@NonNull TaskEntry queueTask, @Nullable TaskTag tag) {
        return enqueue(Collections.singletonList(queueTask), tag);
    }

    /**
     * A tag is recorded only when a tag was given and the queue actually started. The tag is
     * returned as passed either way, so a failed start still hands back the caller's tag.
     */
    public TaskTag enqueue(@NonNull List<TaskEntry> queueTasks, @Nullable TaskTag tag) {
        TaskQueue taskQueue = new TaskQueue();
        if (taskQueue.start(executor, queueTasks) && tag != null) {
            tasks.put(tag, new WeakReference<>(taskQueue));
        }
        return tag;
    }

    /**
     * 取消正在执行的task
     *
     * @param tag 需要取消的taskTag
     * @return true 需要cancel的task存在且不是null
     */
    public synchronized boolean cancel(@Nullable TaskTag tag) {
        if (tag == null) {
            return false;
        }
        if (!tasks.containsKey(tag)) {
            return false;
        }
        WeakReference<TaskQueue> taskQueueWeakReference = tasks.get(tag);
        if (taskQueueWeakReference == null) {
            return false;
        }
        TaskQueue task = taskQueueWeakReference.get();
        if (task == null) {
            tasks.remove(tag);
            return false;
        }
        // Returns true even when the queue's own cancel refused because it had already stopped
        // running.
        task.cancel();
        return true;
    }
}
