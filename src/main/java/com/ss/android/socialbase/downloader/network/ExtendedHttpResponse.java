package com.ss.android.socialbase.downloader.network;

/** A response that can name where it came from (for the logs and reports). */
public interface ExtendedHttpResponse extends HttpResponse {
    String getResponseTag();
}
