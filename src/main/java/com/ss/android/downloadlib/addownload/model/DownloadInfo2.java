package com.ss.android.downloadlib.addownload.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-info of an ad's app shown before its download (compliance): who made it (creator),
 * for which download job, its name, version, developer, the privacy page (description), icon,
 * publish date, and its permissions as (name, description) pairs.
 */
public class DownloadInfo2 {

    public long creator;
    public long creatorJobId;
    public String name;
    public String version;
    public String developer;
    public String description;
    public String iconUrl;
    public String publishDate;
    public final List<Pair<String, String>> permissions = new ArrayList<>();

    /** One key for the app and the download job. */
    public static long makeKey(long creator, long jobId) {
        return creator * 31 + jobId;
    }

    public long getKey() {
        return makeKey(creator, creatorJobId);
    }
}
