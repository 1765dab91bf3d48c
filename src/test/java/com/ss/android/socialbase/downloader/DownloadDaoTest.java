package com.ss.android.socialbase.downloader;

import static org.junit.Assert.assertEquals;

import com.ss.android.socialbase.downloader.db.SqliteDownloadDao;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Job 4 (as far as the hidden table strings allow): a saved download row is found again by its URL. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    @Test
    public void savedInfoIsFoundByUrl() throws Exception {
        DownloadCore.setAppContext(RuntimeEnvironment.getApplication());
        // the DAO keeps its database in a static field; an earlier test's one is closed by now
        java.lang.reflect.Field field = SqliteDownloadDao.class.getDeclaredField("database");
        field.setAccessible(true);
        field.set(null, null);
        SqliteDownloadDao dao = new SqliteDownloadDao();
        DownloadInfo info = new DownloadInfo();
        info.setId(42);
        info.setUrl("http://127.0.0.1/app.apk");
        info.setName("app.apk");
        info.setSavePath("/data/dl");
        info.setTotalBytes(1000);
        info.setCurBytes(400);
        info.setStatus(-2);
        info.setBackUpUrls(Arrays.asList("http://127.0.0.1/b.apk"));
        dao.saveInfo(info);
        List<DownloadInfo> found = null;
        for (int i = 0; i < 50 && (found == null || found.isEmpty()); i++) {
            Thread.sleep(20);
            found = dao.findByUrl("http://127.0.0.1/app.apk");
        }
        assertEquals(1, found.size());
        DownloadInfo row = found.get(0);
        assertEquals(42, row.getId());
        assertEquals(400, row.getCurBytes());
        assertEquals(1000, row.getTotalBytes());
        assertEquals(-2, row.getStatus());
        assertEquals("app.apk", row.getName());
        assertEquals(info.getBackUpUrls(), row.getBackUpUrls());
    }
}
