package com.ss.android.socialbase.downloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/** Test helper: serves one byte array on 127.0.0.1 with Range, Content-Length and ETag; can fail on demand. */
public class LocalFileServer implements AutoCloseable {

    public final byte[] body;
    public final AtomicInteger rangeRequests = new AtomicInteger();
    /** Requests for /fail answer with this status. */
    public volatile int failStatus = 503;
    /** When > 0, /drop sends only this many bytes of a full response, then closes. */
    public volatile int dropAfter = -1;
    private final HttpServer server;

    public LocalFileServer(int size) throws IOException {
        body = new byte[size];
        new Random(size).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/fail")) {
            ex.sendResponseHeaders(failStatus, -1);
            ex.close();
            return;
        }
        long start = 0;
        long end = body.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            rangeRequests.incrementAndGet();
            String[] parts = range.substring(6).split("-", -1);
            start = Long.parseLong(parts[0]);
            if (!parts[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
        }
        int length = (int) (end - start + 1);
        ex.getResponseHeaders().add("ETag", "\"v1\"");
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (partial) {
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        }
        ex.sendResponseHeaders(partial ? 206 : 200, length);
        int send = length;
        if (path.startsWith("/drop") && dropAfter > 0) {
            send = Math.min(length, dropAfter);
            dropAfter = -1;
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, (int) start, send);
        } catch (IOException ignored) {
        }
        ex.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
