package com.talsanor.downloadnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.bykv.vk.openvk.core.device.ParamsBuilder;
import com.bykv.vk.openvk.downloadnew.core.DownloadCallbacks;
import com.ss.android.download.api.model.DownloadStatusListener;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.socialbase.downloader.LocalFileServer;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A bridge operation reads its arguments under hidden keys, which no caller here can name, so it stops at its
 * first read; below that, the download dialog is shown through the SDK's extra and confirming downloads the file
 * through com/ss.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadGlueTest {

    @Test
    public void bridgeDownloadRunsThroughDownloaderAndExitPromptOffersInstallOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadBridge bridge = DownloadBridge.getInstance(app);
        bridge.init(null);
        final DownloadInfo[] done = new DownloadInfo[1];
        final CountDownLatch latch = new CountDownLatch(1);
        DownloadStatusListener listener = (info, percent) -> {
            if (info.getStatus() == -3 && done[0] == null) {
                done[0] = info;
                latch.countDown();
            }
        };
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        try (LocalFileServer server = new LocalFileServer(24 * 1024)) {
            AdDownloadModel request = new AdDownloadModel().setId(701L).setName("Puzzle")
                    .setPackageName("com.example.puzzle").setDownloadUrl(server.url("/puzzle.apk"));
            assertThrows(NullPointerException.class, () -> bridge.callMethod(Void.class, 13, new ParamsBuilder<>()));
            // what operation 13 calls with its arguments (id, back-download flag, url, request, event config, options, listener)
            AdDownloadHelper.getDownloadManager().openDownloadDialog(app, null, false, request, null, null, listener, 1);
            AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Puzzle", shadowOf(confirm).getTitle());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            File file = new File(done[0].getSavePath(), done[0].getName());
            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
            assertTrue(AdDownloadHelper.isUrlDownloading(app, server.url("/puzzle.apk")));

            // leaving the app: the finished, not installed download is offered once; declining lets the app exit
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // (downloads finished earlier in this process are offered too)
            AtomicInteger exits = new AtomicInteger();
            List<CharSequence> offered = new ArrayList<>();
            while (AdDownloadHelper.tryExitInstall(activity, exits::incrementAndGet)) {
                AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                offered.add(shadowOf(prompt).getTitle());
                prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(offered.contains("Puzzle"));
            assertEquals(offered.size(), exits.get());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void eventReachesEveryListenerAndCountsAsDeclinedWhenOneDeclines() throws Exception {
        DownloadBridge bridge = DownloadBridge.getInstance(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        DownloadCallbacks.Listener accepting = (id, json, event, label, data) -> seen.add(id + " " + event + " " + label + " " + json);
        DownloadCallbacks.Listener declining = (id, json, event, label, data) -> !seen.add(id + " " + event);
        try {
            assertThrows(NullPointerException.class, () -> bridge.callMethod(Void.class, 9, new ParamsBuilder<>()));
            assertThrows(NullPointerException.class, () -> bridge.callMethod(Boolean.class, 2, new ParamsBuilder<>()));
            // what operations 9 (listener id, listener) and 2 (event, label, extra JSON) call with their arguments
            AdDownloadHelper.addListener(21, accepting);
            assertFalse(AdDownloadHelper.dispatchEvent("click", "button", new JSONObject("{\"n\":1}"), new HashMap()));
            assertEquals(Arrays.asList("21 click button {\"n\":1}"), seen);

            AdDownloadHelper.addListener(22, declining);
            seen.clear();
            assertTrue(AdDownloadHelper.dispatchEvent("click", "button", new JSONObject("{}"), new HashMap()));
            assertEquals(2, seen.size());
        } finally {
            AdDownloadHelper.removeListener(21);
            AdDownloadHelper.removeListener(22);
        }
    }

    /** A download answer that repeats a header name (two cookies) still hands on the fields after them. */
    @Test
    public void repeatedHeaderNameKeepsTheLaterFields() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                    while (!in.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nSet-Cookie: a=1\r\nSet-Cookie: b=2\r\n"
                            + "Content-Length: 2\r\n\r\nok").getBytes("US-ASCII"));
                } catch (Exception ignored) {
                }
            });
            answer.start();
            HttpHelper.Response2 response = HttpHelper.request("http://127.0.0.1:" + server.getLocalPort() + "/app.apk", null);
            assertEquals("2", response.headers.get("Content-Length"));
            response.connection.disconnect();
            answer.join(5000);
        }
    }

    /** A server that keeps redirecting to itself ends the request with no response. */
    @Test
    public void redirectCycleEndsWithNoResponse() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AtomicInteger requests = new AtomicInteger();
            Thread answer = new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                        while (!in.readLine().isEmpty()) {
                        }
                        requests.incrementAndGet();
                        socket.getOutputStream().write(("HTTP/1.1 302 Found\r\nLocation: /app.apk\r\n"
                                + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            answer.start();
            assertNull(HttpHelper.request("http://127.0.0.1:" + server.getLocalPort() + "/app.apk", null));
            assertEquals(21, requests.get());
        }
    }
}
