package com.ss.android.downloadad.api.util;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONArray;

/** Whether a download's type is one the settings list for preparation before install. */
public class FileTypeChecker {

    /** The settings key: a JSON array of MIME types. */
    public static final String PREPARE_MIME_TYPES = "prepare_mime_types";

    public static boolean isEnabled(DownloadSettings settings, String mimeType) {
        if (settings == null || TextUtils.isEmpty(mimeType)) {
            return false;
        }
        JSONArray types = settings.optJSONArray(PREPARE_MIME_TYPES);
        if (types == null) {
            return false;
        }
        for (int i = 0; i < types.length(); i++) {
            if (mimeType.equalsIgnoreCase(types.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
