/*
 * Receives the URL and MIME type of each download a page starts.
 */
package com.renvivel.brower;

/**
 * 监控 下载状态
 */
public
interface DownloadCallback {
    void onDownload(String url, String mimeType);
}
