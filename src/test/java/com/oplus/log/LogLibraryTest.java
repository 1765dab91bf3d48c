package com.oplus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.oplus.log.standin.TraceServer;
import com.oplus.log.upload.LogUploader;
import com.oplus.log.upload.UploadClient;
import com.oplus.log.upload.UploadResponse;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogLibraryTest {

    /** Test HTTP client for the log server (the host app hands in its own). */
    public static class HttpClient implements UploadClient {
        @Override
        public UploadResponse ping(String url) {
            try {
                return new UploadResponse(((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public UploadResponse upload(String url, File file) throws java.io.IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            OutputStream out = connection.getOutputStream();
            out.write(Files.readAllBytes(file.toPath()));
            out.close();
            return new UploadResponse(connection.getResponseCode());
        }

        @Override
        public UserTraceConfigDto fetchConfig(String url) {
            try {
                InputStream in = new URL(url).openStream();
                JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                UserTraceConfigDto dto = new UserTraceConfigDto();
                dto.setTraceId(json.optLong("traceId"));
                dto.setImei(json.optString("imei"));
                dto.setBeginTime(json.optLong("beginTime"));
                dto.setEndTime(json.optLong("endTime"));
                return dto;
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static LogManager build(Context context, UploadClient client) {
        return LogManager.builder().setLogDir(context.getPackageName()).setLogFolder(new File(context.getFilesDir(), "trace").getPath())
                .setProcessName("main").setMaxSize(1).setUploadConfig(client).build(context);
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
        LogManager manager = build(context, null);
        manager.getWriter().error("Tag8", "first line j8", false);
        assertTrue(allLogs(context.getFilesDir()).contains("Tag8 [" + Thread.currentThread().getName() + "] first line j8"));
    }

    @Test
    public void monitorsLogPagesAndCrashes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // the crash goes on to this handler, not to the app's (which shows toasts in a loop)
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
            LogManager manager = build(context, null);
            Robolectric.buildActivity(Activity.class).create().start().resume().pause();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom_j9"));
            manager.getWriter().info("Tag9", "flush", false);
            String logs = allLogs(context.getFilesDir());
            assertTrue(logs.contains("Activity"));
            assertTrue(logs.contains("boom_j9"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void traceOrderIsFetchedAndLogsAreUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TraceServer server = new TraceServer();
        System.setProperty("oplus.log.host", server.url());
        try {
            long now = System.currentTimeMillis();
            server.setOrder(new JSONObject().put("traceId", 5).put("imei", "860000000000017").toString());
            LogManager manager = build(context, new HttpClient());
            manager.getWriter().error("Tag10", "line to upload", false);
            final AtomicReference<UserTraceConfigDto> order = new AtomicReference<UserTraceConfigDto>();
            final CountDownLatch fetched = new CountDownLatch(1);
            manager.logEntry("860000000000017", "open-1", new LogUploader.QueryCallback() {
                @Override
                public void onSuccess(UserTraceConfigDto dto) {
                    order.set(dto);
                    fetched.countDown();
                }

                @Override
                public void onFailure(String errMsg) {
                    fetched.countDown();
                }
            });
            assertTrue(fetched.await(5, TimeUnit.SECONDS));
            assertNotNull(order.get());
            assertEquals(5, order.get().getTraceId());
            final CountDownLatch uploaded = new CountDownLatch(1);
            manager.addCallback(new LogUploader.ResultCallback() {
                @Override
                public void onSuccess() {
                    uploaded.countDown();
                }

                @Override
                public void onFailure(String errMsg) {
                }
            });
            manager.log("app-1", "trace", now - 60000, now + 60000, false, "device-1");
            assertTrue(uploaded.await(10, TimeUnit.SECONDS));
            assertTrue(server.uploadedFiles().values().iterator().next().contains("line to upload"));
        } finally {
            System.clearProperty("oplus.log.host");
            server.stop();
        }
    }
}
