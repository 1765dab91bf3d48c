package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.postdownload.DownloadActionListener;
import com.ss.android.socialbase.downloader.LocalFileServer;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A finished file of a listed type goes to the host's prepare step (registered by the ad-download entry) and is
 * renamed for install; the finished download is then offered to the system installer, by the install listener and by
 * the delegate activity's install prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePrepareHandlerTest {

    @Test
    public void finishedFileIsPrepared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final JSONObject settings = new JSONObject("{\"prepare_mime_types\":[\"application/x-test\"]}");
        new DownloaderBuilder(app).downloadSetting(() -> settings).build();
        AdConfig2.setContext(app);
        final List<Object[]> prepared = new ArrayList<>();
        AdConfig2.setUnknownInstallDialogListener((pkg, path, target, extra) -> {
            prepared.add(new Object[]{path, target});
            new File(path).renameTo(target);
        });
        DownloadInfoProvider.getInstance(app);
        File dir = Files.createTempDirectory("prep").toFile();
        final DownloadInfo[] done = new DownloadInfo[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        try (LocalFileServer server = new LocalFileServer(8 * 1024)) {
            Downloader.with(app).url(server.url("/game.bin")).name("game.bin").savePath(dir.getPath())
                    .mimeType("application/x-test").subThreadListener(new AbsDownloadListener() {
                        @Override
                        public void onSuccessed(DownloadInfo info) {
                            done[0] = info;
                            latch.countDown();
                        }
                    }).download();
            assertTrue(latch.await(20, TimeUnit.SECONDS));
        } finally {
            service.destroy();
            new DownloaderBuilder(app).build();
            AdConfig2.setUnknownInstallDialogListener(null);
        }
        assertEquals(1, prepared.size());
        assertEquals(new File(dir, "game.bin").getPath(), prepared.get(0)[0]);
        File target = (File) prepared.get(0)[1];
        assertEquals(target.getName(), done[0].getName());
        assertTrue(target.exists());
        assertNotNull(done[0].getMimeType());
        assertTrue(!"application/x-test".equals(done[0].getMimeType()));
        assertNull(done[0].getMd5());

        new DownloadActionListener(app).onDownloadFinished(done[0].getId(), 0, null, "com.example.game", target.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(target.getName(), install.getData().getLastPathSegment());

        TTDelegateActivity.startInstallPrompt(target.getPath(), null);
        TTDelegateActivity prompt = Robolectric.buildActivity(TTDelegateActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent promptInstall = shadowOf(prompt).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", promptInstall.getType());
        assertEquals(target.getPath(), promptInstall.getData().getPath());
    }
}
