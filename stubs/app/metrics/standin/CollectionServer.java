/*
 * Stand-in for the analytics collection server (not part of the product): a local HTTP endpoint on
 * 127.0.0.1 that takes the engine's upload envelopes, opens them (AES with the app key's md5 when
 * flagged), keeps the reports by app key, and answers 200 with the config it holds for that key.
 */
package app.metrics.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class CollectionServer {

    private final HttpServer server;

    private final Map<String, List<JSONObject>> reports = new HashMap<String, List<JSONObject>>();

    private final Map<String, JSONObject> configs = new HashMap<String, JSONObject>();

    private volatile boolean available = true;

    public CollectionServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    /** While unavailable the server answers 503 and keeps nothing. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    public synchronized void setConfig(String appkey, JSONObject config) {
        configs.put(appkey, config);
    }

    public synchronized List<JSONObject> reports(String appkey) {
        List<JSONObject> list = reports.get(appkey);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        int status;
        String body = "";
        try {
            if (!available) {
                status = 503;
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else {
                JSONObject envelope = new JSONObject(new String(read(exchange.getRequestBody()), "UTF-8"));
                String appkey = envelope.getString("appkey");
                byte[] data = Base64.getDecoder().decode(envelope.getString("data"));
                if (envelope.optBoolean("encrypted")) {
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    byte[] key = MessageDigest.getInstance("MD5").digest(appkey.getBytes("UTF-8"));
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                    data = cipher.doFinal(data);
                }
                JSONObject report = new JSONObject(new String(data, "UTF-8"));
                synchronized (this) {
                    List<JSONObject> list = reports.get(appkey);
                    if (list == null) {
                        list = new ArrayList<JSONObject>();
                        reports.put(appkey, list);
                    }
                    list.add(report);
                    JSONObject config = configs.get(appkey);
                    body = config == null ? "{}" : config.toString();
                }
                status = 200;
            }
        } catch (Exception e) {
            status = 400;
        }
        try {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
