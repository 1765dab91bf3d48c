/*
 * Stand-in for the ad SDK's tracking and statistics servers. The real servers cannot be had; this
 * one runs on 127.0.0.1 with a free port and keeps what it receives. (The SDK's strategy, control,
 * ad, re-serve, gate and content addresses are hidden strings, so no stand-in can be reached there.)
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class AdStandInServer {
    /**
     * What a request reaches: the tracking URLs under /track, the statistics at any other path.
     */
    public enum Route {
        TRACK("/track"), STATS("/stats");

        final String path;

        Route(String path) {
            this.path = path;
        }
    }

    /**
     * One request the server received.
     */
    public static final class Received {
        public final Route route;
        public final String path;
        public final byte[] body;

        Received(Route route, String path, byte[] body) {
            this.route = route;
            this.path = path;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private AdStandInServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts a server on 127.0.0.1 with a free port.
     */
    public static AdStandInServer start() throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        AdStandInServer standIn = new AdStandInServer(httpServer);
        httpServer.createContext("/", standIn::handle);
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public String urlOf(Route route) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + route.path;
    }

    public List<Received> getReceived(Route route) {
        List<Received> result = new ArrayList<>();
        for (Received item : received) {
            if (item.route == route) {
                result.add(item);
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = path.equals(Route.TRACK.path) || path.startsWith(Route.TRACK.path + "/")
                ? Route.TRACK : Route.STATS;
        received.add(new Received(route, path, readAll(exchange.getRequestBody())));
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
