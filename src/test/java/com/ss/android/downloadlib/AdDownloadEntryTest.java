package com.ss.android.downloadlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.download.api.ui.dialog.AlertDialogBuilder;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.socialbase.downloader.LocalFileServer;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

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

/** The confirm dialog goes through the host's UI factory; confirming downloads the ad's file and tells the bound listener. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadEntryTest {

    @Test
    public void confirmedDialogDownloadsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DownloaderBuilder(app).build();
        AdConfig2.setContext(app);
        final List<AlertDialogBuilder.Model> shown = new ArrayList<>();
        AdConfig2.setDownloadController(model -> {
            shown.add(model);
            model.listener.onPositiveClick(new android.app.Dialog(app));
            return null;
        });
        final DownloadInfo[] done = new DownloadInfo[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        try (LocalFileServer server = new LocalFileServer(16 * 1024)) {
            AdDownloadModel request = new AdDownloadModel().setId(501L).setName("Game")
                    .setPackageName("com.example.game").setDownloadUrl(server.url("/game.apk"));
            AdDownloadHelper.getInstance().openDownloadDialog(app, null, false, request, null, null, (info, percent) -> {
                if (info.getStatus() == -3) {
                    done[0] = info;
                    latch.countDown();
                }
            }, 1);
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            assertEquals(1, shown.size());
            assertEquals("Game", shown.get(0).title);
            File file = new File(done[0].getSavePath(), done[0].getName());
            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
            AdModel record = DownloadModelManager.getInstance().getNativeModel(501L);
            assertNotNull(record);
            assertEquals(done[0].getId(), record.getDownloadId());
        } finally {
            service.destroy();
        }
    }
}
