package com.ss.android.socialbase.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.db.SqliteDownloadDao;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A saved download is found, updated, marked and recovered by its id, with its ranges. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    @Test
    public void savedDownloadIsKeptById() throws Exception {
        DownloadCore.setAppContext(RuntimeEnvironment.getApplication());
        // the DAO keeps its database in a static field; an earlier test's one is closed by now
        java.lang.reflect.Field field = SqliteDownloadDao.class.getDeclaredField("database");
        field.setAccessible(true);
        field.set(null, null);
        SqliteDownloadDao dao = new SqliteDownloadDao();
        File dir = Files.createTempDirectory("dao").toFile();
        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://127.0.0.1/app.apk");
        info.setName("app.apk");
        info.setSavePath(dir.getPath());
        int id = DownloadCore.getIdGenerator().generate(info.getUrl(), info.getSavePath());
        info.setId(id);
        info.setTotalBytes(1000);
        info.setStatus(-2);
        info.setBackUpUrls(Arrays.asList("http://127.0.0.1/b.apk"));
        dao.saveInfo(info);
        flush();
        dao.markDownloading(id);
        flush();
        assertEquals(1, dao.getInfo(id).getStatus());
        info.setCurBytes(400);
        dao.saveInfo(info);
        dao.addChunk(new DownloadChunk(id, 0, 0, 999));
        flush();

        DownloadInfo row = dao.getInfo(id);
        assertEquals(400, row.getCurBytes());
        assertEquals(-2, row.getStatus());
        assertEquals(info.getBackUpUrls(), row.getBackUpUrls());
        assertEquals(1, dao.findByUrl(info.getUrl()).size());
        assertEquals(1, dao.getChunks(id).size());

        // after a restart the paused download comes back resumable, as long as its written part is there
        Files.write(new File(dir, info.getTempName()).toPath(), new byte[400]);
        SparseArray<DownloadInfo> infos = new SparseArray<>();
        SparseArray<List<DownloadChunk>> chunks = new SparseArray<>();
        CountDownLatch recovered = new CountDownLatch(1);
        dao.recoverDownloads(infos, chunks, recovered::countDown);
        assertTrue(recovered.await(5, TimeUnit.SECONDS));
        assertEquals(-5, infos.get(id).getStatus());
        assertEquals(400, infos.get(id).getCurBytes());
        assertEquals(1, chunks.get(id).size());
    }

    /** Waits for the queued database work, including the insert a save queues in turn. */
    public static void flush() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        DownloadCore.postDbTask(() -> DownloadCore.postDbTask(done::countDown));
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
