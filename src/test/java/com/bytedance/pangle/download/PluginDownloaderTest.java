package com.bytedance.pangle.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.ZeusParam;
import com.bytedance.pangle.helper.PluginDirHelper;
import com.bytedance.pangle.util.FileMd5Utils;
import com.ss.android.socialbase.downloader.LocalFileServer;
import com.ss.android.socialbase.downloader.downloader.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A plugin is downloaded through the ss downloader from 127.0.0.1 and its MD5 checked. */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloaderTest {

    @Test
    public void downloadChecksMd5() throws Exception {
        Zeus.init(RuntimeEnvironment.getApplication(), new ZeusParam(null, () -> "did", "ch", 1, "app", 1, "1.0"));
        BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
        File dir = new File(PluginDirHelper.getDownloadDir());
        try (LocalFileServer server = new LocalFileServer(64 * 1024)) {
            File ref = Files.createTempFile("ref", ".apk").toFile();
            Files.write(ref.toPath(), server.body);
            String md5 = FileMd5Utils.getMd5(ref);
            PluginDownloader.getInstance().startDownload(server.url("/a.apk"), "com.demo.a", 1, md5, false,
                    Collections.emptyList(), 0, (e, m) -> { if (e == 12 || e == 13) events.add(e); });
            Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
            assertEquals(Integer.valueOf(12), events.poll(20, TimeUnit.SECONDS));
            assertTrue(dir.listFiles().length == 1);

            PluginDownloader.getInstance().startDownload(server.url("/b.apk"), "com.demo.b", 1, "0badmd5", false,
                    Collections.emptyList(), 0, (e, m) -> { if (e == 12 || e == 13) events.add(e); });
            assertEquals(Integer.valueOf(13), events.poll(20, TimeUnit.SECONDS));
            for (File f : dir.listFiles()) {
                assertFalse(f.getName().contains("com.demo.b"));
            }
        }
    }
}
