/* Stand-in for the trace-upload server: a local HTTP server (127.0.0.1, port 0) that reads each
 * uploaded report (type byte, then appId, appVersion, sdkVersion, deviceId, start time, cost,
 * counters, extra, payload and tag as DataOutputStream writes them) and keeps it. */
package com.heytap.server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TraceServer {
    /** One received report. */
    public static class Trace {
        public int type;
        public String appId;
        public String appVersion;
        public String sdkVersion;
        public String deviceId;
        public long startTime;
        public int cost;
        public String counts;
        public String extra;
        public String payload;
        public String tag;
    }

    private final List<Trace> traces = new CopyOnWriteArrayList<Trace>();
    private HttpServer server;

    public TraceServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int code = 200;
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(readAll(exchange.getRequestBody())));
                Trace t = new Trace();
                t.type = in.readByte();
                t.appId = in.readUTF();
                t.appVersion = in.readUTF();
                t.sdkVersion = in.readUTF();
                t.deviceId = in.readUTF();
                t.startTime = in.readLong();
                t.cost = in.readInt();
                t.counts = in.readUTF();
                t.extra = in.readUTF();
                t.payload = in.readUTF();
                t.tag = in.readUTF();
                traces.add(t);
            } catch (IOException e) {
                code = 400;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/trace";
    }

    public List<Trace> traces() {
        return traces;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
