/* Stand-in for the cloud-config server: a local HTTP server (127.0.0.1, port 0) holding configs
 * (code, type, version, bytes). POST /config/check takes the product, app and each config's code
 * and local version and answers, per config, the version it holds (or -2 when it has none) with
 * code 200 and a poll interval; POST /config/download answers the bytes of the asked version. */
package com.heytap.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudConfigServer {
    private static final class Config {
        final int type;
        final int version;
        final byte[] data;

        Config(int type, int version, byte[] data) {
            this.type = type;
            this.version = version;
            this.data = data;
        }
    }

    private final Map<String, Config> configs = new ConcurrentHashMap<String, Config>();
    private final List<String> downloads = new CopyOnWriteArrayList<String>();
    private final int interval;
    private HttpServer server;

    public CloudConfigServer(int interval) {
        this.interval = interval;
    }

    public void put(String code, int type, int version, byte[] data) {
        configs.put(code, new Config(type, version, data));
    }

    /** The codes downloaded so far, as "code@version". */
    public List<String> downloads() {
        return downloads;
    }

    public CloudConfigServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config/check", exchange -> {
            try {
                JSONObject request = new JSONObject(read(exchange));
                JSONArray asked = request.getJSONArray("configs");
                JSONArray entries = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    String name = asked.getJSONObject(i).getString("name");
                    Config c = configs.get(name);
                    entries.put(new JSONObject().put("name", name)
                            .put("id", c == null ? 0 : c.type)
                            .put("priority", c == null ? -2 : c.version)
                            .put("type", 0));
                }
                String body = new JSONObject().put("code", 200).put("interval", interval)
                        .put("entries", entries).toString();
                send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 400, new byte[0]);
            }
        });
        server.createContext("/config/download", exchange -> {
            try {
                JSONObject request = new JSONObject(read(exchange));
                String name = request.getString("name");
                Config c = configs.get(name);
                if (c == null || c.version != request.getInt("version")) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                downloads.add(name + "@" + c.version);
                send(exchange, 200, c.data);
            } catch (JSONException e) {
                send(exchange, 400, new byte[0]);
            }
        });
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }
}
