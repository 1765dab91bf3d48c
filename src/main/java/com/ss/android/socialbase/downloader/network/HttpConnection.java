package com.ss.android.socialbase.downloader.network;

import java.io.IOException;

/** Something with an HTTP status code. */
public interface HttpConnection {
    int getResponseCode() throws IOException;
}
