package com.renvivel.download;

/**
 * Persisted record of one download. On restart it is restored unless it is older than 72 hours or
 * already complete.
 */
public class DownloadInfo {
    /**
     * {@link com.renvivel.download.database.DownloadInfoDao}
     */
    public long id;
    /**
     * 下载地址
     */
    public String url;
    /**
     * 下载后的文件路径
     */
    public String filePath;
    /**
     * 已经下载的文件大小
     */
    public long downloadedBytes;
    /**
     * 文件总大小
     */
    public long totalBytes;
    /**
     * 下载任务的唯一识别id
     */

    public String key;

    /**
     * 0-初始化状态
     * 1-失败
     * 2-已下载
     * 3-下载中
     */
    public String status = "0";

    /**
     *  缓存时间
     */
    public long timestamp;
}
