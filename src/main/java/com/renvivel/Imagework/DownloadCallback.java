/*
 * Receives a download-only request's result: either the downloaded file, or a failure.
 */
package com.renvivel.Imagework;

import java.io.File;

public interface DownloadCallback {
    void onDownloaded(File file);

    void onDownloadFailed();
}
