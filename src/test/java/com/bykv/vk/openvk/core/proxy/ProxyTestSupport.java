package com.bykv.vk.openvk.core.proxy;

import com.bykv.vk.openvk.core.proxy.store.CacheStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Sends one request to a ProxyTask over a loopback socket and reads the whole answer. */
final class ProxyTestSupport {
    private ProxyTestSupport() {
    }

    static byte[] video(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (i * 31 + i / 251);
        }
        return bytes;
    }

    /** The ServerSocket and thread stand in for LocalProxyServer's accept loop, whose bind address is hidden. */
    static byte[] proxy(CacheStore store, String request) throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread loop = new Thread(() -> {
                try {
                    new ProxyTask.Builder().config(store).socket(server.accept()).build().run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            loop.start();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (Socket client = new Socket(server.getInetAddress(), server.getLocalPort())) {
                client.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
                InputStream in = client.getInputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            loop.join(10_000);
            return answer.toByteArray();
        }
    }

    static String get(String url, String key, String... headers) {
        StringBuilder request = new StringBuilder("GET /?")
                .append(IdBuilder.build(url, key, Collections.singletonList(url))).append(" HTTP/1.1\r\n");
        for (String header : headers) {
            request.append(header).append("\r\n");
        }
        return request.append("\r\n").toString();
    }
}
