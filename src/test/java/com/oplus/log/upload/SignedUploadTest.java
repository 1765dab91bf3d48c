package com.oplus.log.upload;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtavio.cmn.an.usertrace.upload.UserTraceHttpClient;
import com.oplus.log.LogManager;
import com.oplus.log.standin.TraceServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: a signed upload task (filled in inside this package, as its comment says) reaches the log server. */
@RunWith(RobolectricTestRunner.class)
public class SignedUploadTest {

    @Test
    public void signedTaskUploadsTheLogsInItsWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TraceServer server = new TraceServer();
        System.setProperty("oplus.log.host", server.url());
        try {
            String path = new File(context.getFilesDir(), "signed").getPath();
            UploadClient client = new UserTraceHttpClient();
            LogManager manager = LogManager.builder().setPackageName(context.getPackageName()).setLogFolder(path)
                    .setProcessName("main").setLevel(1).setUploadClient(client).build(context);
            manager.getWriter().error("Tag11", "signed line", false);
            // the manager's own uploader, with its storage as the listener that flushes before collecting
            java.lang.reflect.Field field = LogManager.class.getDeclaredField("mUploader");
            field.setAccessible(true);
            LogUploader uploader = (LogUploader) field.get(manager);
            LogUploader.UploadTask task = new LogUploader.UploadTask();
            task.appId = "app-11";
            task.logType = "trace";
            task.deviceId = "device-11";
            task.sessionId = "session-11";
            task.userId = "user-11";
            task.extra = "key-11";
            task.startTime = System.currentTimeMillis() - 60000;
            task.endTime = System.currentTimeMillis() + 60000;
            uploader.scheduleUpload(task, 0);
            long until = System.currentTimeMillis() + 10000;
            while (server.uploadedFiles().isEmpty() && System.currentTimeMillis() < until) {
                Thread.sleep(50);
            }
            assertTrue(server.uploadedFiles().values().iterator().next().contains("signed line"));
            assertTrue(server.requests().get(0).contains("app-11"));
        } finally {
            System.clearProperty("oplus.log.host");
            server.stop();
        }
    }
}
