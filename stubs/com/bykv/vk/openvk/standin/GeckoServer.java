/*
 * Stand-in for the offline-resource update server (cannot be had): runs on 127.0.0.1 with a free
 * port. The test or the start publishes channel packages (files zipped here); POST /gecko/check
 * answers, for each asked channel of the access key, the newest package above the local version;
 * GET /gecko/package/<key>/<channel>/<version> serves that zip.
 */
package com.bykv.vk.openvk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GeckoServer {
    private final HttpServer server;
    /** access key + "/" + channel -> newest version and its zip */
    private final Map<String, Object[]> packages = new ConcurrentHashMap<>();

    public GeckoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gecko/check", this::check);
        server.createContext("/gecko/package/", this::serve);
    }

    public GeckoServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void publish(String accessKey, String channel, long version, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        packages.put(accessKey + "/" + channel, new Object[]{version, zipped.toByteArray()});
    }

    private void check(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(LogServer.read(exchange.getRequestBody()));
            String accessKey = request.getString("access_key");
            JSONArray asked = request.getJSONArray("channels");
            JSONArray answer = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                JSONObject channel = asked.getJSONObject(i);
                String name = channel.getString("channel");
                Object[] pkg = packages.get(accessKey + "/" + name);
                if (pkg != null && (Long) pkg[0] > channel.optLong("local_version")) {
                    answer.put(new JSONObject().put("channel", name).put("version", pkg[0])
                            .put("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                                    + "/gecko/package/" + accessKey + "/" + name + "/" + pkg[0]));
                }
            }
            send(exchange, 200, new JSONObject().put("packages", answer).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, new byte[0]);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/gecko/package/".length()).split("/");
        Object[] pkg = parts.length == 3 ? packages.get(parts[0] + "/" + parts[1]) : null;
        if (pkg == null || !String.valueOf(pkg[0]).equals(parts[2])) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, (byte[]) pkg[1]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
