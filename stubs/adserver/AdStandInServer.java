/*
 * Stand-in for the ad SDK's servers (strategy, control, own ad requests with their material
 * files, cached-ad re-serve, request gate, tracking and statistics). The real servers cannot be
 * had; this one runs on 127.0.0.1 with a free port, speaks the same Wire messages as the SDK and
 * serves the strategy, flags and ads that the test or the start hands it.
 */
package adserver;

import com.ixtavio.mobad.control.proto.ControlRequest;
import com.ixtavio.mobad.control.proto.ControlResponse;
import com.ixtavio.mobad.model.proto.NetRequest;
import com.ixtavio.mobad.model.proto.NetResponse;
import com.ixtavio.mobad.proto.AdSlotConfig;
import com.ixtavio.mobad.proto.AdSlotInfo;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdRequest;
import com.ixtavio.mobad.proto.msg.AdSource;
import com.ixtavio.mobad.proto.msg.MaterialMeta;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class AdStandInServer {
    /**
     * What a request asks for. Known paths pick it; any other path gets the default route.
     */
    public enum Route {
        STRATEGY("/strategy"), CONTROL("/control"), AD("/ad"), RESERVE("/reserve"), GATE("/gate"),
        MATERIAL("/material/"), TRACK("/track"), STATS("/stats"), CONTENT("/content");

        final String path;

        Route(String path) {
            this.path = path;
        }
    }

    /**
     * One request the server received, after decompression.
     */
    public static final class Received {
        public final Route route;
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;

        Received(Route route, String method, String path, Map<String, String> headers, byte[] body) {
            this.route = route;
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> materials = new ConcurrentHashMap<>();
    private final Map<String, List<AdBundle>> adsByPosId = new ConcurrentHashMap<>();
    private final Map<String, List<com.ixtavio.mobad.ads.model.AdDataItem>> contentByPosId = new ConcurrentHashMap<>();
    private final Set<String> deniedKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private volatile Route defaultRoute = Route.STATS;
    private volatile AdSlotConfig strategy;
    private volatile ControlResponse control;
    private volatile int adExpireMs = 30 * 60 * 1000;
    private volatile int gateTtlMs = 60 * 1000;
    private volatile String reserveStatusKey = "status";
    private volatile String reserveListKey = "list";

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

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String urlOf(Route route) {
        return getBaseUrl() + route.path;
    }

    /**
     * The route for requests whose path is none of the known ones (the SDK's own URLs).
     */
    public void setDefaultRoute(Route route) {
        this.defaultRoute = route;
    }

    public void setStrategy(AdSlotConfig strategy) {
        this.strategy = strategy;
    }

    public void setControl(ControlResponse control) {
        this.control = control;
    }

    public void setAdExpireMs(int adExpireMs) {
        this.adExpireMs = adExpireMs;
    }

    /**
     * The request gate denies these keys (position or app ids) with 1035.
     */
    public void deny(String key) {
        deniedKeys.add(key);
    }

    public void setGateTtlMs(int gateTtlMs) {
        this.gateTtlMs = gateTtlMs;
    }

    /**
     * Names of the status and id-list fields of the cached-ad re-serve reply.
     */
    public void setReserveKeys(String statusKey, String listKey) {
        this.reserveStatusKey = statusKey;
        this.reserveListKey = listKey;
    }

    /**
     * Serves bytes as a material file and returns its URL.
     */
    public String putMaterial(String name, byte[] bytes) {
        materials.put(name, bytes);
        return getBaseUrl() + Route.MATERIAL.path + name;
    }

    /**
     * Serves an image ad for posId: its material is served too, and the ad carries the material's
     * URL and MD5.
     */
    public AdBundle addImageAd(String posId, String adId, String title, byte[] material) {
        String url = putMaterial(adId, material);
        AdInfo2 info = new AdInfo2.Builder()
                .adId(adId)
                .adType(AdInfo2.AdType.IMAGE)
                .interactionType(AdInfo2.ActionType.WEB_PAGE)
                .clickType(AdInfo2.ActionType.WEB_PAGE)
                .openType(AdInfo2.ActionType.WEB_PAGE)
                .deepLinkType(AdInfo2.ActionType.WEB_PAGE)
                .installType(AdInfo2.ActionType.WEB_PAGE)
                .sources(new ArrayList<>(Collections.singletonList(new AdSource(url, md5(material), null, null))))
                .images(new ArrayList<>(Collections.singletonList(new AdSource(url, md5(material), null, null))))
                .title(title)
                .targetUrl(getBaseUrl() + "/landing/" + adId)
                .build();
        AdBundle bundle = new AdBundle.Builder()
                .adInfos(new ArrayList<>(Collections.singletonList(info)))
                .posId(posId)
                .traceId(adId + "-trace")
                .build();
        addAd(posId, bundle);
        return bundle;
    }

    /**
     * Adds a content item the content engine's requests for posId get back.
     */
    public void addContentItem(String posId, com.ixtavio.mobad.ads.model.AdDataItem item) {
        synchronized (contentByPosId) {
            List<com.ixtavio.mobad.ads.model.AdDataItem> items = contentByPosId.get(posId);
            if (items == null) {
                items = new ArrayList<>();
                contentByPosId.put(posId, items);
            }
            items.add(item);
        }
    }

    public void addAd(String posId, AdBundle bundle) {
        adsByPosId.computeIfAbsent(posId, key -> new CopyOnWriteArrayList<>()).add(bundle);
    }

    public List<Received> getReceived() {
        return new ArrayList<>(received);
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

    private Route routeOf(String path) {
        for (Route route : Route.values()) {
            if (route == Route.MATERIAL ? path.startsWith(route.path) : path.equals(route.path)
                    || path.startsWith(route.path + "/")) {
                return route;
            }
        }
        return defaultRoute;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
                headers.put(entry.getKey().toLowerCase(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
            }
            byte[] body = decompress(readAll(exchange.getRequestBody()));
            Route route = routeOf(path);
            received.add(new Received(route, exchange.getRequestMethod(), path, headers, body));
            switch (route) {
                case STRATEGY:
                    reply(exchange, 200, serveStrategy(body));
                    break;
                case CONTROL:
                    reply(exchange, 200, serveControl(body));
                    break;
                case AD:
                    reply(exchange, 200, serveAds(body));
                    break;
                case CONTENT:
                    reply(exchange, 200, serveContent(body));
                    break;
                case RESERVE:
                    reply(exchange, 200, serveReserve(body));
                    break;
                case GATE:
                    reply(exchange, 200, serveGate(body));
                    break;
                case MATERIAL:
                    byte[] material = materials.get(path.substring(Route.MATERIAL.path.length()));
                    if (material == null) {
                        reply(exchange, 404, new byte[0]);
                    } else {
                        reply(exchange, 200, material);
                    }
                    break;
                default:
                    reply(exchange, 200, new byte[0]);
                    break;
            }
        } catch (Exception e) {
            reply(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] serveStrategy(byte[] body) throws IOException {
        // The request is decoded so that a malformed one is refused.
        com.ixtavio.mobad.proto.AdRequest.ADAPTER.decode(body);
        AdSlotInfo.AdSlotInfoBuilder builder = new AdSlotInfo.AdSlotInfoBuilder()
                .setCode(strategy != null ? 0 : 1)
                .setTimestamp(System.currentTimeMillis());
        if (strategy != null) {
            builder.setSlotConfig(strategy);
        }
        return AdSlotInfo.ADAPTER.encode(builder.build());
    }

    private byte[] serveControl(byte[] body) throws IOException {
        ControlRequest request = ControlRequest.ADAPTER.decode(body);
        if (request.appId == null) {
            throw new IOException("control request without app id");
        }
        ControlResponse response = control != null ? control : new ControlResponse.Builder().build();
        return ControlResponse.ADAPTER.encode(response);
    }

    private byte[] serveAds(byte[] body) throws IOException {
        AdRequest request = AdRequest.ADAPTER.decode(body);
        String posId = request.adPage != null ? request.adPage.pageUrl : null;
        List<AdBundle> ads = posId != null ? adsByPosId.get(posId) : null;
        MaterialMeta.Builder meta = new MaterialMeta.Builder()
                .requestId(posId + "-" + System.nanoTime())
                .timestamp(System.currentTimeMillis())
                .sessionId(request.sessionId);
        if (ads == null || ads.isEmpty()) {
            meta.code(10001);
        } else {
            meta.code(0).adList(new ArrayList<>(ads)).expireDuration(adExpireMs).state(ads.size())
                    .retryCount(0).priority(0).timeout(3000);
        }
        return MaterialMeta.ADAPTER.encode(meta.build());
    }

    /**
     * The content engine's request: the position's items with a fresh token (code 0), or code 2
     * when the position has none. A request without device or request part is refused.
     */
    private byte[] serveContent(byte[] body) throws IOException {
        com.ixtavio.mobad.ads.model.AdRequestMessage request = com.ixtavio.mobad.ads.model.AdRequestMessage.ADAPTER.decode(body);
        if (request.deviceInfo == null || request.requestInfo == null) {
            throw new IOException("content request without device or request part");
        }
        List<com.ixtavio.mobad.ads.model.AdDataItem> items;
        synchronized (contentByPosId) {
            items = contentByPosId.get(request.requestInfo.posId);
            items = items != null ? new ArrayList<>(items) : null;
        }
        com.ixtavio.mobad.ads.model.AdResponse.Builder response = new com.ixtavio.mobad.ads.model.AdResponse.Builder();
        if (items == null || items.isEmpty()) {
            response.code(2).message("no content for " + request.requestInfo.posId);
        } else {
            response.code(0).data(new com.ixtavio.mobad.ads.model.AdResponse.Data.Builder()
                    .items(items).token(request.requestInfo.posId + "-" + System.nanoTime()).build());
        }
        return com.ixtavio.mobad.ads.model.AdResponse.ADAPTER.encode(response.build());
    }

    /**
     * The request lists cached ads; every ad id among its values that the server still serves is
     * allowed back.
     */
    private byte[] serveReserve(byte[] body) throws Exception {
        Set<String> served = new HashSet<>();
        for (List<AdBundle> bundles : adsByPosId.values()) {
            for (AdBundle bundle : bundles) {
                for (AdInfo2 info : bundle.adInfos) {
                    served.add(info.adId);
                }
            }
        }
        Set<String> allowed = new HashSet<>();
        collectIds(new JSONObject(new String(body, StandardCharsets.UTF_8)), served, allowed);
        JSONObject reply = new JSONObject();
        reply.put(reserveStatusKey, 0);
        reply.put(reserveListKey, new JSONArray(allowed));
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void collectIds(Object value, Set<String> served, Set<String> allowed) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                collectIds(object.get(names.getString(i)), served, allowed);
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                collectIds(array.get(i), served, allowed);
            }
        } else if (value instanceof String && served.contains(value)) {
            allowed.add((String) value);
        }
    }

    private byte[] serveGate(byte[] body) throws IOException {
        NetRequest request = NetRequest.ADAPTER.decode(body);
        boolean denied = request.key != null && deniedKeys.contains(request.key);
        return NetResponse.ADAPTER.encode(new NetResponse(denied ? 1035 : 0, gateTtlMs));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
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

    /**
     * Bodies of 1 KiB or more arrive compressed: gzip or zlib streams are inflated.
     */
    private static byte[] decompress(byte[] body) throws IOException {
        if (body.length >= 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        if (body.length >= 2 && (body[0] & 0xff) == 0x78 && (((body[0] & 0xff) << 8) | (body[1] & 0xff)) % 31 == 0) {
            return readAll(new InflaterInputStream(new ByteArrayInputStream(body)));
        }
        return body;
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
