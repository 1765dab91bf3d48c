package com.bykv.vk.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bykv.vk.lib.image.Callback;
import com.bykv.vk.lib.image.LoaderConfig;
import com.bykv.vk.lib.image.Result;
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
import java.util.concurrent.atomic.AtomicInteger;

/** An image fetched from a local server, decoded, cached, and set on an ImageView. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void awaitMain(List<?> results, int count) throws InterruptedException {
        for (int i = 0; i < 300 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsFromLocalServerIntoViewAndCache() throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final AtomicInteger hits = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ImageLoader2.init(RuntimeEnvironment.getApplication(), new LoaderConfig());

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new BitmapRequest.RequestBuilder().url(base + "/a.png").into(view);
        for (int i = 0; i < 300 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        final List<Object> results = new ArrayList<>();
        Callback callback = new Callback() {
            @Override
            public void onResult(Result result) {
                results.add(result.getBitmap());
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                results.add("error " + code);
            }
        };
        new BitmapRequest.RequestBuilder().url(base + "/a.png").into(callback);
        new BitmapRequest.RequestBuilder().url(base + "/missing.png").into(callback);
        awaitMain(results, 2);
        assertEquals(1, hits.get());
        assertEquals(2, results.size());
        assertTrue(results.contains("error 0"));
    }
}
