package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

/** An open HTTP response: its body, headers and status; cancel/disconnect end it. */
public interface HttpResponse extends HttpConnection {
    InputStream getInputStream() throws IOException;

    String getHeader(String name);

    void cancel();

    void disconnect();
}
