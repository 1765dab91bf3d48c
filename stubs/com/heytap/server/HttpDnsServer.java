/* Stand-in for the HTTP-DNS server: a local HTTP server (127.0.0.1, port 0) holding, per host,
 * its domain unit and addresses. GET /v1/dns answers, for the host named among the query
 * parameters, the unit on the first line and one address per line after it (404 when it knows
 * none of the named hosts). */
package com.heytap.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpDnsServer {
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    private HttpServer server;

    public void put(String host, String unit, List<String> ips) {
        StringBuilder body = new StringBuilder(unit);
        for (String ip : ips) {
            body.append('\n').append(ip);
        }
        answers.put(host, body.toString());
    }

    /** The hosts looked up so far. */
    public List<String> asked() {
        return asked;
    }

    public HttpDnsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/dns", exchange -> {
            String answer = null;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String value = URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8");
                    if (answers.containsKey(value)) {
                        asked.add(value);
                        answer = answers.get(value);
                        break;
                    }
                }
            }
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
            exchange.close();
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
}
