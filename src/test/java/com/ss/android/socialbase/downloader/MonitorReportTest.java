package com.ss.android.socialbase.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.MonitorDepend;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A download's start and end reach its monitors through DownloadMonitorReporter. */
@RunWith(RobolectricTestRunner.class)
public class MonitorReportTest {

    @Test
    public void statusesReachTheMonitors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<JSONObject> events = new CopyOnWriteArrayList<>();
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<BaseException> errors = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        try (LocalFileServer server = new LocalFileServer(20 * 1024)) {
            Downloader.with(app).url(server.url("/fail/m.bin")).name("m.bin")
                    .savePath(Files.createTempDirectory("mon").toString())
                    .monitorDepend(new MonitorDepend() {
                        @Override
                        public String getEventName() {
                            return "test_monitor";
                        }

                        @Override
                        public void onMonitorEvent(JSONObject json) {
                            events.add(json);
                        }
                    })
                    .depend(new DownloadDepend() {
                        @Override
                        public void onMonitorStatus(DownloadInfo info, BaseException e, int status) {
                            statuses.add(status);
                            errors.add(e == null ? new BaseException(0, "") : e);
                        }
                    })
                    .subThreadListener(new AbsDownloadListener() {
                        @Override
                        public void onFailed(DownloadInfo info, BaseException e) {
                            done.countDown();
                        }
                    }).download();
            assertTrue(done.await(20, TimeUnit.SECONDS));
            // the failure's monitor event may still be on its way when the listener hears of it
            for (int i = 0; i < 100 && events.size() < 2; i++) {
                Thread.sleep(50);
            }
        } finally {
            service.destroy();
        }
        assertEquals(Arrays.asList(2, -1), statuses);
        assertEquals(1004, errors.get(1).getErrorCode());
        assertEquals(2, events.size());
        assertTrue(events.get(1).toString().contains("1004"));
    }
}
