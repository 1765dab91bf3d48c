package com.bykv.vk.openvk.core.proxy;

import com.bykv.vk.openvk.core.proxy.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a proxy request from the client socket: the request line, the headers up to the blank
 * line, the query built by {@link IdBuilder} and the client's byte range.
 */
final class RequestParser {

    private RequestParser() {
    }

    static ProxyRequest parse(InputStream in) throws IOException, ParseException {
        String line = readLine(in);
        String[] parts = line == null ? new String[0] : line.split(" ");
        if (parts.length < 2) {
            throw new ParseException("bad request line: " + line);
        }
        List<ProxyRequest.Header> headers = new ArrayList<>();
        int start = 0;
        int end = 0;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                throw new ParseException("bad header: " + line);
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            headers.add(new ProxyRequest.Header(name, value));
            if ("Range".equalsIgnoreCase(name)) {
                int[] range = parseRange(value);
                start = range[0];
                end = range[1];
            }
        }

        String target = parts[1];
        int query = target.indexOf('?');
        String params = query >= 0 ? target.substring(query + 1) : target.replaceFirst("^/", "");
        int type = 0;
        String url = null;
        String key = null;
        List<String> sources = new ArrayList<>();
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (IdBuilder.TYPE.equals(name)) {
                type = "1".equals(value) ? 1 : 0;
            } else if (IdBuilder.URL.equals(name)) {
                url = value;
            } else if (IdBuilder.KEY.equals(name)) {
                key = value;
            } else if (IdBuilder.SOURCE.equals(name)) {
                sources.add(value);
            }
        }
        if (url == null || key == null || sources.isEmpty()) {
            throw new ParseException("not a proxy url: " + target);
        }
        return new ProxyRequest(new ProxyRequest.RequestLine(parts[0], target), headers,
                new ProxyRequest.Params(type, url, key, sources, start, end));
    }

    /**
     * "bytes=a-b" gives {a, b + 1}, "bytes=a-" gives {a, 0}.
     */
    private static int[] parseRange(String value) throws ParseException {
        try {
            String spec = value.substring(value.indexOf('=') + 1).trim();
            int dash = spec.indexOf('-');
            int first = Integer.parseInt(spec.substring(0, dash).trim());
            String last = spec.substring(dash + 1).trim();
            return new int[]{first, last.isEmpty() ? 0 : Integer.parseInt(last) + 1};
        } catch (RuntimeException e) {
            throw new ParseException("bad range: " + value);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), IoUtils.CHARSET);
    }

    static final class ParseException extends Exception {

        ParseException(String message) {
            super(message);
        }
    }
}
