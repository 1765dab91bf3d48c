package com.ss.android.downloadlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.clean.DownloadFileCleaner;
import com.ss.android.socialbase.downloader.DownloadDaoTest;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Cleanup: temp files of downloads older than the limit are removed with their records; fresh ones stay. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileCleanerTest {

    private DownloadInfo stored(int id, File dir, String name, long ageMs) throws Exception {
        DownloadInfo info = new DownloadInfo();
        info.setId(id);
        info.setUrl("http://127.0.0.1/" + name);
        info.setName(name);
        info.setSavePath(dir.getPath());
        info.setStatus(-2);
        File temp = new File(dir, info.getTempName());
        Files.write(temp.toPath(), new byte[1024]);
        temp.setLastModified(System.currentTimeMillis() - ageMs);
        DownloadCore.getDownloadCache().updateDownloadInfo(info);
        return info;
    }

    @Test
    public void expiredTempFilesAreCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadCore.setAppContext(app);
        AdConfig2.setContext(app);
        File dir = Files.createTempDirectory("clean").toFile();
        DownloadInfo old = stored(9001, dir, "old.apk", 8L * 24 * 3600 * 1000);
        DownloadInfo fresh = stored(9002, dir, "fresh.apk", 3600 * 1000);

        DownloadDaoTest.flush(); // the records were saved long before the cleanup runs
        DownloadFileCleaner.clearExpiredDownloads();
        DownloadDaoTest.flush(); // the record's delete is queued database work

        assertFalse(new File(dir, old.getTempName()).exists());
        assertNull(Downloader.getInstance(app).getDownloadInfo(9001));
        assertTrue(new File(dir, fresh.getTempName()).exists());
        assertNotNull(Downloader.getInstance(app).getDownloadInfo(9002));
    }
}
