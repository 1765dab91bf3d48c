package com.ss.android.socialbase.downloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: serves one byte array on 127.0.0.1 (one request a connection) with Range,
 * Content-Length and ETag. /fail... answers failStatus; /drop... cuts the first response after
 * dropAfter bytes.
 */
public class LocalFileServer implements AutoCloseable {

    public final byte[] body;
    public final AtomicInteger rangeRequests = new AtomicInteger();
    /** Start offsets of the Range requests seen. */
    public final List<Long> rangeStarts = new CopyOnWriteArrayList<>();
    public volatile int failStatus = 503;
    public volatile int dropAfter = -1;
    /** Pause in ms after each 16 KiB written, so a transfer takes a while. */
    public volatile int pauseMs = 0;
    private final ServerSocket server;

    public LocalFileServer(int size) throws IOException {
        this(size, 0);
    }

    public LocalFileServer(int size, int port) throws IOException {
        body = new byte[size];
        new Random(size).nextBytes(body);
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> handle(socket));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String path = in.readLine().split(" ")[1];
            String range = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = s.getOutputStream();
            if (path.startsWith("/fail")) {
                out.write(("HTTP/1.1 " + failStatus + " Fail\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            long start = 0;
            long end = body.length - 1;
            boolean partial = range != null && range.startsWith("bytes=");
            if (partial) {
                rangeRequests.incrementAndGet();
                String[] parts = range.substring(6).split("-", -1);
                start = Long.parseLong(parts[0]);
                rangeStarts.add(start);
                if (!parts[1].isEmpty()) {
                    end = Math.min(end, Long.parseLong(parts[1]));
                }
            }
            int length = (int) (end - start + 1);
            StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Content-Length: ").append(length).append("\r\nETag: \"v1\"\r\nAccept-Ranges: bytes\r\n");
            if (partial) {
                head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(body.length).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            int send = length;
            if (path.startsWith("/drop") && dropAfter > 0) {
                send = Math.min(length, dropAfter);
                dropAfter = -1;
            }
            for (int off = 0; off < send; off += 16384) {
                out.write(body, (int) start + off, Math.min(16384, send - off));
                out.flush();
                if (pauseMs > 0) {
                    Thread.sleep(pauseMs);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
