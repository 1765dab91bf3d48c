package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadTask;

/** Runs the actions on one download that come from intents (notification buttons, handle service). */
public class DownloadDispatcher {

    private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    public static DownloadDispatcher getInstance() {
        return INSTANCE;
    }

    /** Runs the download (again). */
    public void runTask(int id) {
        Downloader downloader = Downloader.getInstance(DownloadCore.getAppContext());
        downloader.restart(id);
    }

    /** Pauses the download if it runs, runs it otherwise. */
    public void handleTask(int id) {
        if (DownloadCore.getDownloadEventListener().isRunning(id)) {
            DownloadCore.getDownloadEventListener().pause(id);
        } else {
            runTask(id);
        }
    }

    /** The task of a known download, null if none. */
    public DownloadTask getDownloadHandler(int id) {
        return Downloader.getInstance(DownloadCore.getAppContext()).getTask(id);
    }
}
