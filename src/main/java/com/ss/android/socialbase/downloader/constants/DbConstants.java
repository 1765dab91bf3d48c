package com.ss.android.socialbase.downloader.constants;

/**
 * Column lists of the download cache tables: the columns DownloadInfo and DownloadChunk write and
 * the key columns their statements are bound by.
 */
public class DbConstants {

    public static final String[] INFO_COLUMNS = {"_id", "url", "name", "title", "save_path", "temp_path",
            "mime_type", "package_name", "md5", "etag", "extra", "status", "cur_bytes", "total_bytes",
            "chunk_count", "only_wifi", "retry_count", "cur_retry_time", "backup_urls", "download_time",
            "real_download_time", "db_json", "sp_json"};

    public static final String[] INFO_KEY_COLUMNS = {"_id"};

    public static final String[] CHUNK_COLUMNS = {"_id", "chunk_index", "start_offset", "cur_offset",
            "end_offset", "content_length", "host_index"};

    public static final String[] CHUNK_KEY_COLUMNS = {"_id", "chunk_index", "host_index"};

    public static final String[] RESPONSE_COLUMNS = {"_id", "ranges"};

    public static final String[] RESPONSE_KEY_COLUMNS = {"_id"};
}
