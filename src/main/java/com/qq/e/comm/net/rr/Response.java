package com.qq.e.comm.net.rr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** The answer to a Request, read from its connection. */
public class Response {
    private final HttpURLConnection connection;
    private final int statusCode;

    public Response(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        this.statusCode = connection.getResponseCode();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getStreamContent() throws IOException {
        return connection.getInputStream();
    }

    public String getStringContent() throws IOException {
        InputStream in = getStreamContent();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public void close() {
        connection.disconnect();
    }
}
