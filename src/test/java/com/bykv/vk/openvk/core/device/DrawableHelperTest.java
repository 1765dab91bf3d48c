package com.bykv.vk.openvk.core.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bykv.vk.image.cache.ImageLoader2;
import com.bykv.vk.lib.image.LoaderConfig;
import com.bykv.vk.openvk.core.image.loader.ImageResult;
import com.bykv.vk.openvk.model.AdModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** An ad image loaded from a local server reaches the caller as success, a missing one as failure, each then finish. */
@RunWith(RobolectricTestRunner.class)
public class DrawableHelperTest {
    private HttpServer server;
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void loadAnswersSuccessOrFailureThenFinish() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ImageLoader2.init(RuntimeEnvironment.getApplication(), new LoaderConfig());
        DrawableHelper.LoadCallback callback = new DrawableHelper.LoadCallback() {
            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }

            @Override
            public void onSuccess(ImageResult entity) {
                events.add("success");
            }
        };

        DrawableHelper.loadAd(null, new AdModel(base + "/logo.png"), 8, 8, callback, true);
        await(2);
        DrawableHelper.loadAd(null, new AdModel(base + "/gone.png"), 8, 8, callback, true);
        await(4);

        assertEquals("[success, finish, failure, finish]", events.toString());
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
