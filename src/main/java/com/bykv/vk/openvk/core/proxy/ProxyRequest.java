package com.bykv.vk.openvk.core.proxy;

import java.util.List;

/**
 * A request read by the local proxy: its request line, headers and the parameters of the proxy
 * url (see {@link IdBuilder}).
 */
public final class ProxyRequest {

    final RequestLine requestLine;

    final List<Header> headers;

    final Params params;

    ProxyRequest(RequestLine requestLine, List<Header> headers, Params params) {
        this.requestLine = requestLine;
        this.headers = headers;
        this.params = params;
    }

    @Override
    public String toString() {
        return requestLine.method + " " + params.url + " type " + params.type + " key " + params.path
                + " bytes " + params.bufferSize + "-" + params.rangeEnd + " " + headers;
    }

    public static final class Header {

        public final String name;

        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + ": " + value;
        }
    }

    static final class RequestLine {

        final String method;

        final String target;

        RequestLine(String method, String target) {
            this.method = method;
            this.target = target;
        }
    }

    /**
     * type is the cache type, url the resource, path its cache key, items the urls to fetch it
     * from, bufferSize the offset the client asks from and rangeEnd the end (exclusive) it asks
     * up to, 0 for the whole rest.
     */
    static final class Params {

        final int type;

        final String url;

        final String path;

        final List<String> items;

        final int bufferSize;

        final int rangeEnd;

        Params(int type, String url, String path, List<String> items, int bufferSize, int rangeEnd) {
            this.type = type;
            this.url = url;
            this.path = path;
            this.items = items;
            this.bufferSize = bufferSize;
            this.rangeEnd = rangeEnd;
        }
    }
}
