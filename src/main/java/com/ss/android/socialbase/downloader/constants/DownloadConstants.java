package com.ss.android.socialbase.downloader.constants;

/** Fixed values of the download library. */
public class DownloadConstants {

    /** Downloads of this type (app packages) are retried when the network comes back. */
    public static final String RETRY_MIME_TYPE = "application/vnd.android.package-archive";
}
