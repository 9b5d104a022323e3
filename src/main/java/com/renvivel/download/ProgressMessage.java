/*
 * Carries one download's progress or final result from FileDownloader to DownloadHandler. The key
 * holds the url and the title holds the event key, and the setters return this for chaining.
 */
package com.renvivel.download;

import com.renvivel.http.TaskResult;

public class ProgressMessage extends TaskResult<String> {
    public String key;
    public String title;
    /**
     * apk的下载路径
     */
    public String filePath;
    private int progress;

    public String getKey() {
        return key;
    }

    public ProgressMessage setKey(String key) {
        this.key = key;
        return  this;
    }

    public String getTitle() {
        return title;
    }

    public ProgressMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public ProgressMessage setProgress(int progress) {
        this.progress = progress;
        return this;
    }
}
