package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;
import com.ixtavio.cmn.net.http.HttpManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main HTTP client against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] in = readAll(exchange.getRequestBody());
            byte[] out = (exchange.getRequestMethod() + ":" + new String(in, StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Echo", exchange.getRequestHeaders().getFirst("X-Ad"));
            exchange.sendResponseHeaders(201, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void postReturnsCodeHeadersAndBody() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Ad", "slot-7");
        HttpRequest request = new HttpRequest.Builder().setMethod("POST").setUrl(base + "/echo")
                .setHeaders(headers).setData("hello".getBytes(StandardCharsets.UTF_8)).build();

        HttpResponse response = HttpClient.getInstance().execute(context, request);

        assertNotNull(response);
        assertEquals(201, response.code);
        assertEquals(201, response.statusCode);
        assertEquals("slot-7", response.headers.get("x-echo"));
        assertEquals(10, response.contentLength);
        assertEquals(base + "/echo", response.url);
        assertEquals("POST:hello", new String(readAll(response.body), StandardCharsets.UTF_8));
        response.close();
    }

    @Test
    public void unreachableServerGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        server.stop(0);
        HttpRequest request = new HttpRequest.Builder().setUrl(base + "/echo").build();
        assertNull(HttpClient.getInstance().execute(context, request));
    }

    /** The URL connection engine does not send a request whose method it cannot set. */
    @Test
    public void unsupportedMethodIsNotSentAsGet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server.createContext("/any", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        String url = base + "/any";
        com.ixtavio.cmn.net.http.HttpRequest request = new com.ixtavio.cmn.net.http.HttpRequest.Builder()
                .setUrl(url).setCacheKey(url).setMethod("PATCH").build();
        assertNull(HttpManager.execute(context, HttpManager.nextId(), request));
    }
}
