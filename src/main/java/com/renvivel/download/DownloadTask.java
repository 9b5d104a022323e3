/*
 * Pairs one DownloadInfo with the TaskTag used to cancel its queued work; restored tasks keep a
 * null tag.
 */
package com.renvivel.download;

import androidx.annotation.NonNull;

import com.renvivel.http.TaskOptions;
import com.renvivel.http.TaskTag;

public class DownloadTask extends TaskOptions {
    private DownloadInfo info;
    private TaskTag canceler;

    public DownloadTask(@NonNull DownloadInfo info) {
        this.info = info;
    }

    public TaskTag getCanceler() {
        return canceler;
    }

    public void setCanceler(TaskTag canceler) {
        this.canceler = canceler;
    }

    public DownloadInfo getInfo() {
        return info;
    }
}
