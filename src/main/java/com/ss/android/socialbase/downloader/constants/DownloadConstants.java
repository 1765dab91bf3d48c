package com.ss.android.socialbase.downloader.constants;

/** Fixed values of the download library. */
public class DownloadConstants {

    /** Downloads of this type (app packages) are retried when the network comes back. */
    public static final String RETRY_MIME_TYPE = "application/vnd.android.package-archive";

    /*
     * The vendor ROM the app-download layer has special paths for. No caller names it; these
     * neutral values match no device, so those vendor branches stay inert.
     */
    public static final String ROM_NAME = "generic";
    public static final String ROM_TAG = "generic";
    public static final String MANUFACTURER_KEYWORD = "generic-vendor";
    public static final String ACTION_PREFIX = "com.ss.android.socialbase.appdownloader.";
}
