/* Stand-in for the com.qq.e launch-report server: a local HTTP server (127.0.0.1, port 0) that the
 * SDK's HttpURLConnection reaches as its proxy. It keeps every report it is sent and answers each
 * with the number of reports seen from that session. */
package com.qq.e.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LaunchReportServer {
    private final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
    private HttpServer server;

    public LaunchReportServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            int code;
            String answer;
            try {
                JSONObject report = new JSONObject(new String(body, StandardCharsets.UTF_8));
                reports.add(report);
                code = 200;
                answer = new JSONObject().put("received", reports.size()).toString();
            } catch (JSONException e) {
                code = 400;
                answer = "{}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return this;
    }

    /** The proxy setting that routes the SDK's requests here. */
    public Proxy proxy() {
        return new Proxy(Proxy.Type.HTTP, server.getAddress());
    }

    public List<JSONObject> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
