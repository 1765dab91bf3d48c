package com.oplus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.ixtavio.cmn.an.device.config.ReportOptions;
import com.ixtavio.cmn.an.device.config.SdkConfig;
import com.ixtavio.cmn.an.device.config.UploadCallback;
import com.ixtavio.cmn.an.device.core.log.LogEntry;
import com.ixtavio.cmn.an.usertrace.upload.TraceUploader;
import com.oplus.log.standin.TraceServer;
import com.oplus.log.upload.LogUploader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogLibraryTest {

    /**
     * The logger as cmn's TraceUploader.init builds it, with external storage mounted as on a device (the config's
     * retries are its writes between two flushes: 1 flushes each line).
     */
    private static TraceUploader start(Context context) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TraceUploader uploader = new TraceUploader();
        uploader.init(new SdkConfig.Builder().setRetries(1).build(context));
        return uploader;
    }

    /** A record as cmn hands it to the uploader. */
    private static void write(TraceUploader uploader, String message) {
        LogEntry entry = new LogEntry();
        entry.level = 5;
        entry.tag = "test";
        entry.message = message;
        uploader.write(entry);
    }

    private static String allLogs(File dir) throws Exception {
        StringBuilder text = new StringBuilder();
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                text.append(allLogs(file));
            } else if (file.getName().endsWith(".log")) {
                text.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            }
        }
        return text.toString();
    }

    @Test
    public void writerPutsLinesInTheLogFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        write(start(context), "first line j8");
        assertTrue(allLogs(context.getExternalFilesDir(null)).contains("first line j8"));
    }

    @Test
    public void monitorsLogPagesAndCrashes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // the crash goes on to this handler, not to the app's (which shows toasts in a loop)
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
            TraceUploader uploader = start(context);
            Robolectric.buildActivity(Activity.class).create().start().resume().pause();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom_j9"));
            write(uploader, "flush");
            String logs = allLogs(context.getExternalFilesDir(null));
            assertTrue(logs.contains("Activity"));
            assertTrue(logs.contains("boom_j9"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * The trace order's keys are hidden (UserTraceHttpClient.parseConfig): an order under the test's own keys is
     * not read, so nothing is uploaded.
     */
    @Test
    public void traceOrderIsFetchedButNotRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TraceServer server = new TraceServer();
        System.setProperty("oplus.log.host", server.url());
        try {
            long now = System.currentTimeMillis();
            server.setOrder(new JSONObject().put("test-order-number", 5).put("test-device", "860000000000017")
                    .put("test-window-start", now - 60000).put("test-window-end", now + 60000).toString());
            TraceUploader uploader = start(context);
            write(uploader, "line to upload");
            final AtomicReference<String> answer = new AtomicReference<String>();
            final CountDownLatch done = new CountDownLatch(1);
            uploader.upload(new ReportOptions.Builder().setName("open-1").build(), new UploadCallback() {
                @Override
                public void onUploaderFailed(String message) {
                    answer.set("failed");
                    done.countDown();
                }

                @Override
                public void onDontNeedUpload(String message) {
                    answer.set("not needed");
                    done.countDown();
                }

                @Override
                public void onUploaderSuccess() {
                    answer.set("uploaded");
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("not needed", answer.get());
            assertTrue(server.requests().get(0).startsWith("GET "));
            assertTrue(server.uploadedFiles().isEmpty());
        } finally {
            System.clearProperty("oplus.log.host");
            server.stop();
        }
    }

    /** Below that stop: the logger's manager uploads the logs of a window (the call a read order leads to). */
    @Test
    public void managerUploadsTheLogsOfTheWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TraceServer server = new TraceServer();
        System.setProperty("oplus.log.host", server.url());
        try {
            TraceUploader uploader = start(context);
            write(uploader, "line to upload");
            Field field = TraceUploader.class.getDeclaredField("uploaderSdk");
            field.setAccessible(true);
            LogManager manager = (LogManager) field.get(uploader);
            final CountDownLatch done = new CountDownLatch(1);
            manager.addCallback(new LogUploader.ResultCallback() {
                @Override
                public void onSuccess() {
                    done.countDown();
                }

                @Override
                public void onFailure(String errMsg) {
                }
            });
            long now = System.currentTimeMillis();
            manager.log("test-app", "5", now - 60000, now + 60000, false, "open-1");
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(server.uploadedFiles().values().iterator().next().contains("line to upload"));
        } finally {
            System.clearProperty("oplus.log.host");
            server.stop();
        }
    }
}
