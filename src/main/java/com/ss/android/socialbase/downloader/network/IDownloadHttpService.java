package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

/** The HTTP client the host may hand in (DownloaderBuilder.httpService) in place of DefaultHttpResponse. */
public interface IDownloadHttpService {
    HttpResponse downloadWithConnection(int downloadId, String url, List<HttpHeader> headers) throws IOException;
}
