package com.renvivel.download.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvivel.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadRecordStoreTest {
    @Test
    public void aDownloadRecordIsWrittenUpdatedAndReadBack() {
        DownloadInfoDao dao = new DownloadInfoDao(RuntimeEnvironment.getApplication());
        DownloadInfo info = new DownloadInfo();
        info.key = "ad-1";
        info.url = "http://127.0.0.1/app/game.apk";
        info.filePath = "/sdcard/Download/game.apk";
        info.totalBytes = 2048;
        info.timestamp = 1700000000000L;
        dao.insertDownloadInfo(info);

        info.downloadedBytes = 1024;
        info.status = "3";
        dao.updateDownloadInfo(info);

        List<DownloadInfo> records = dao.queryAll();
        assertEquals(1, records.size());
        DownloadInfo read = records.get(0);
        assertEquals("ad-1", read.key);
        assertEquals(info.url, read.url);
        assertEquals(info.filePath, read.filePath);
        assertEquals(1024, read.downloadedBytes);
        assertEquals(2048, read.totalBytes);
        assertEquals("3", read.status);
        assertEquals(1700000000000L, read.timestamp);

        dao.deleteDownloadInfo(read);
        assertTrue(dao.queryAll().isEmpty());
    }
}
