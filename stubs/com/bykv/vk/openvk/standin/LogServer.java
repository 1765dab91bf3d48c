/*
 * Stand-in for the bykv ad SDK's log server (cannot be had): runs on 127.0.0.1 with a free port,
 * takes the event queue's uploads (POST /stats, a JSON object with an "events" array), keeps every
 * event it receives and answers how many it accepted; a body that is not such JSON gets a 400.
 */
package com.bykv.vk.openvk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LogServer {
    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();
    private int uploads;

    public LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stats", this::handle);
    }

    public LogServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            JSONArray received = new JSONObject(read(exchange.getRequestBody())).getJSONArray("events");
            synchronized (this) {
                for (int i = 0; i < received.length(); i++) {
                    events.add(received.getJSONObject(i));
                }
                uploads++;
                notifyAll();
            }
            status = 200;
            answer = new JSONObject().put("accepted", received.length()).toString();
        } catch (Exception e) {
            status = 400;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    /** Waits until at least count events have arrived (or the time is up) and returns all received. */
    public synchronized List<JSONObject> awaitEvents(int count, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (events.size() < count) {
            long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
            if (left <= 0) {
                break;
            }
            wait(left);
        }
        return new ArrayList<>(events);
    }

    /** How many upload requests carried the events. */
    public synchronized int uploads() {
        return uploads;
    }
}
