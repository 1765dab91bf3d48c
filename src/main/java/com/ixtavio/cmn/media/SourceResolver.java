package com.ixtavio.cmn.media;

import android.content.Context;

import com.ixtavio.cmn.download.FilePathUtils;

/**
 * The source a video player plays for a material URL: its cached file when there is a valid one,
 * else the URL itself.
 */
public class SourceResolver {

    public static String resolve(Context context, String url) {
        return FilePathUtils.resolve(context, url);
    }
}
