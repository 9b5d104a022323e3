/*
 * Runs a list of task entries one after another, each in its own AsyncTaskRunner on the given
 * executor. start copies the list into a pending queue and launches the first entry. Each runner's
 * completion callback then polls the next entry, so only one entry runs at a time, and running
 * turns false after the last one finishes. Every launch happens on the main thread. cancel clears
 * the pending entries and cancels the active runner.
 */
package com.renvivel.http;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.MainThreadUtils;
import com.renvivel.mgutil.SourceKitLogger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

public class TaskQueue {
    boolean cancelled = false;
    private boolean running = false;
    @NonNull
    private final Queue<TaskEntry> pendingTasks = new LinkedList<>();
    private AsyncTaskRunner runner;

    public Collection<TaskEntry> getPendingTasks() {
        return pendingTasks;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 取消未执行的
     */
    public void cancelPending() {
        // Delegates to cancel only while entries remain, and cancel also interrupts the entry that
        // is currently running.
        if (!cancelled && getPendingTasks().size() > 0) {
            cancel();
        }
    }

    /**
     * 取消正在执行的
     */
    public boolean cancel() {
        // Only a queue that is running and not yet cancelled can be cancelled; otherwise it
        // returns false and nothing changes.
        if (!isRunning() || cancelled) {
            return false;
        }
        cancelled = true;
        getPendingTasks().clear();
        if (runner != null) {
            // A cancelled runner gets onCancelled instead of onPostExecute, so its completion
            // listener does not fire and no further entry is polled.
            runner.cancel(true);
        }
        return true;
    }

    /**
     * 队列开始
     */
    public boolean start(Executor executor, @NonNull List<TaskEntry> queueTasks) {
        // A queue that is already running refuses a second start and keeps its current entries.
        if (isRunning()) {
            return false;
        }
        return startInternal(executor, queueTasks);
    }

    private boolean startInternal(Executor executor, @NonNull List<TaskEntry> queueTasks) {
        // An empty list returns false, so TaskManager records no tag for it.
        if (queueTasks.isEmpty()) {
            SourceKitLogger.d("QueueTask", "startInternal empty");
            return false;
        }
        cancelled = false;
        running = true;
        getPendingTasks().clear();
        getPendingTasks().addAll(queueTasks);
        TaskEntry taskEntry = pollNextTask();
        if (taskEntry != null) {
            executeTask(executor, taskEntry);
            return true;
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    private void executeTask(final Executor executor, final TaskEntry entry) {
        // Checked on every step, so nothing new launches after cancel.
        if (cancelled) {
            return;
        }
        if (entry != null) {
            // 执行
            if (MainThreadUtils.isMainThread()) {
                runner = new AsyncTaskRunner<>();
                runner.start(executor, entry, new AsyncTaskRunner.CompletionListener() {
                    @Override
                    public void onDone() {
                        // The finished runner is dropped before polling, so cancel only ever sees
                        // the active runner.
                        runner = null;
                        TaskEntry next = pollNextTask();
                        if (next != null) {
                            executeTask(executor, next);
                        } else {
                            running = false;
                        }
                    }
                });
            } else {
                MainThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        executeTask(executor, entry);
                    }
                });
            }
        }
    }

    private TaskEntry pollNextTask() {
        Collection<TaskEntry> pendingTasks = getPendingTasks();
        if (pendingTasks != null && pendingTasks instanceof Queue) {
            return ((Queue<TaskEntry>) getPendingTasks()).poll();
        }
        return null;
    }
}
