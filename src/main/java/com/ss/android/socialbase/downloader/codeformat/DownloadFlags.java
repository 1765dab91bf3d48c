package com.ss.android.socialbase.downloader.codeformat;

/** The experiment switches the host hands in (DownloaderBuilder.downloadExpSwitch): one bit a behaviour. */
public class DownloadFlags {

    private static volatile int flags;

    public static void setFlags(int value) {
        flags = value;
    }

    public static boolean isEnabled(int flag) {
        return (flags & flag) != 0;
    }
}
