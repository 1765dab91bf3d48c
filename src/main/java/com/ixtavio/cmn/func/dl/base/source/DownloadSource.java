package com.ixtavio.cmn.func.dl.base.source;

import android.content.Context;

import java.io.InputStream;

/**
 * A connection a download reads its bytes from.
 */
public interface DownloadSource {

    InputStream getStream();

    InputStream fetchStream(Context context, String url, LoadOptions loadOptions);

    String getHeader(String name);

    void setHeader(String name, String value);

    String getUrl();

    void close();

    int getStatusCode();

    long getContentLength();
}
