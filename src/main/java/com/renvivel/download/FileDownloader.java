/*
 * Runs one download on a worker thread. It saves the DownloadInfo, requests the url from the saved
 * offset with a Range header, and streams the body into the file at that offset. Progress is
 * reported at most once a second, and state is saved at most every three seconds. A single
 * ProgressMessage comes back: a data text set means failure, otherwise success. The run's state
 * lives in fields, so each instance serves one task.
 */
package com.renvivel.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvivel.download.database.DownloadInfoDao;
import com.renvivel.http.TaskWorker;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.netlib.base.HttpClientHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader implements TaskWorker<DownloadTask, String> {
    private DownloadInfoDao dbHelper;
    private DownloadInfo currentInfo;
    /**
     * Byte position where the next write goes; it grows by each chunk read.
     */
    private Long downloadedOffset;
    private RandomAccessFile outputFile = null;
    /**
     * One result object per instance; its url key, task key title and file path are filled before
     * the request.
     */
    private ProgressMessage result = new ProgressMessage();

    public FileDownloader(DownloadInfoDao dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public ProgressMessage execute2(@NonNull DownloadTask task, TaskWorker.ProgressListener listener) {
        // A null task yields a null result instead of a ProgressMessage.
        if (task != null) {
            currentInfo = task.getInfo();
            return downloadWithRange(listener);
        }
        return null;
    }


    /**
     * 更新数据库里的下载信息
     */
    private void updateStatus(DownloadInfo infoToUpdate, String status) {
        try {
            // Status "2" (finished) deletes the record instead of saving it, so completed
            // downloads are not restored.
            if (status == "2"){
                dbHelper.deleteDownloadInfo(infoToUpdate);
            }else {
                infoToUpdate.status = status;
                dbHelper.updateDownloadInfo(infoToUpdate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ProgressMessage writeBody(Response response, ProgressListener listener) throws IOException {
        InputStream is = null;
        long progressTime = 0, updateTime = 0;
        try {
            // Any code other than 200 or 206 marks the record failed.
            if (response.code() != HttpURLConnection.HTTP_OK && response.code() != HttpURLConnection.HTTP_PARTIAL) {
                updateStatus(currentInfo, "1");
                result.setData("下载失败");
                return result;
            }
            byte[] buff = new byte[1024 * 4];
            is = response.body().byteStream();

            // A 200 means the server sent the whole file and ignored the range, so writing
            // restarts at byte zero.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                downloadedOffset = 0L;
            }
            long currentSize = response.body().contentLength();
            // Total is offset plus remaining length, e.g. resuming at 1,000 with 4,000 left gives
            // 5,000; an unknown length (-1) starts the total at the offset.
            currentInfo.totalBytes = currentSize < 0 ? downloadedOffset : downloadedOffset + currentSize;
            // A negative value marks the size as unknown, which makes the total follow bytes
            // written and keeps progress at 0.
            long finalTotalSize = currentSize < 0 ? -1L : currentInfo.totalBytes;
            File file = new File(currentInfo.filePath);

            if (!file.exists()) {
                if (file.createNewFile()) {
                    // A freshly created file cannot hold earlier bytes, so the offset resets to
                    // zero.
                    downloadedOffset = 0L;
                } else {
                    updateStatus(currentInfo, "1");
                    result.setData("创建文件失败");
                    return result;
                }
            }

            outputFile = new RandomAccessFile(file, "rw");
            outputFile.seek(downloadedOffset);

            int len;
            while ((len = is.read(buff)) != -1) {
                outputFile.write(buff, 0, len);
                downloadedOffset += len;
                if (finalTotalSize < 0) {
                    currentInfo.totalBytes = downloadedOffset;
                }
                // Capped at the total, so the stored downloaded size never exceeds the stored
                // size.
                currentInfo.downloadedBytes = downloadedOffset < currentInfo.totalBytes ? downloadedOffset : currentInfo.totalBytes;

                // Percentage of the known size, e.g. 2,500 of 5,000 gives 50.
                int lastProgress = finalTotalSize > 0 ? (int) ((float) downloadedOffset * 1.f / finalTotalSize * 100) : 0;

                long currentTime = System.currentTimeMillis();
                // 进度一秒更新一次
                if (currentTime - progressTime >= 1000) {
                    progressTime = currentTime;
                    currentInfo.status = "3";
                    if (listener != null) {
                        listener.onProgress(lastProgress);
                    }
                }
                // 数据库三秒更新一次
                if (currentTime - updateTime >= 3000) {
                    updateTime = currentTime;
                    updateStatus(currentInfo, "3");
                }
            }
            // Reached only after the stream ends; no final 100 is sent here, since the result
            // handler shows completion itself.
            updateStatus(currentInfo, "2");
        } catch (Exception e) {
            e.printStackTrace();
            updateStatus(currentInfo, "1");
            result.setException(e);
            result.setData( "下载失败");
        } finally {
            if (is != null) {
                is.close();
            }
            if (outputFile != null) {
                outputFile.close();
            }
        }
        return result;
    }

    /**
     * 下载文件
     */
    private ProgressMessage downloadWithRange(ProgressListener listener) {
        if (currentInfo != null && !TextUtils.isEmpty(currentInfo.url)) {
            //记录下载信息，供重启后恢复
            dbHelper.insertDownloadInfo(currentInfo);
        }

        // Resumes from the stored count, but falls back to zero when that count is negative,
        // larger than the total, or the file is gone; a fresh info with total 0 always starts at
        // zero.
        downloadedOffset = currentInfo.downloadedBytes;
        if (downloadedOffset < 0 || downloadedOffset > currentInfo.totalBytes
                || TextUtils.isEmpty(currentInfo.filePath) || !new File(currentInfo.filePath).exists()) {
            downloadedOffset = 0L;
        }
        String downloadUrl = UrlUtil.normalizeUrl(currentInfo.url);

        result.setKey(downloadUrl);
        result.setTitle(currentInfo.key);
        result.filePath = currentInfo.filePath;
        // An open-ended range "bytes=N-" asks only for the bytes not yet saved.
        Request request = new Request.Builder()
                .url(downloadUrl)
                .header("RANGE", "bytes=" + downloadedOffset + "-")
                .build();
        HttpClientHolder.getClient().connectTimeoutMillis();
        try {
            Response response = HttpClientHolder.getClient().newCall(request).execute();
            return writeBody(response, listener);
        }catch (IOException e) {
            result.setException(e);
            result.setData("网络错误");
            return result;
        } catch (Exception e) {
            result.setException(e);
            result.setData("网络错误");
            return result;
        }
    }
}
