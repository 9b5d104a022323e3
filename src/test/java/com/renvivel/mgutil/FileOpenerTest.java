package com.renvivel.mgutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {
    @Test
    public void anApkLinkIsDownloadedAndALandingPageIsNot() {
        assertTrue(FileOpener.isDownloadUrl("https://127.0.0.1/app/game.apk?channel=ad", null));
        assertFalse(FileOpener.isDownloadUrl("https://127.0.0.1/landing/game.html", null));
    }

    @Test
    public void theApkMimeTypeMakesAnyLinkADownload() {
        assertTrue(FileOpener.isDownloadUrl("https://127.0.0.1/get?id=7", "application/vnd.android.package-archive"));
    }

    @Test
    public void onlyWebLinksAreDownloaded() {
        assertFalse(FileOpener.isDownloadUrl("market://details?id=game.apk", null));
    }
}
