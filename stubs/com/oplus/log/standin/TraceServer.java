/*
 * Stand-in for the log / user-trace server (not part of the product): a local HTTP server on
 * 127.0.0.1. A GET is a user-trace check or a result report: it is recorded and answered with the
 * trace order the server holds (JSON, empty object when none). A POST is a log upload: the zip
 * body is opened and its files are kept by name.
 */
package com.oplus.log.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TraceServer {

    private final HttpServer server;

    private final List<String> requests = new ArrayList<String>();

    private final Map<String, String> uploadedFiles = new HashMap<String, String>();

    private String order = "{}";

    public TraceServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void setOrder(String json) {
        order = json;
    }

    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /** The files of all uploaded archives, name to text. */
    public synchronized Map<String, String> uploadedFiles() {
        return new HashMap<String, String>(uploadedFiles);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        int status = 200;
        String body = "";
        try {
            byte[] request = read(exchange.getRequestBody());
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                if ("POST".equals(exchange.getRequestMethod())) {
                    ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request));
                    ZipEntry entry;
                    int files = 0;
                    while ((entry = zip.getNextEntry()) != null) {
                        uploadedFiles.put(entry.getName(), new String(read(zip), "UTF-8"));
                        files++;
                    }
                    status = files > 0 ? 200 : 400;
                } else {
                    body = order;
                }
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
