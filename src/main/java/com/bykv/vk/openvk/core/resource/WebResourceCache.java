package com.bykv.vk.openvk.core.resource;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.bykv.vk.openvk.core.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A page's files kept on disk: cache/<dir name>/<cache key>/<path of the address>.
 */
public class WebResourceCache {
    private static final WebResourceCache INSTANCE = new WebResourceCache();

    public static WebResourceCache getInstance() {
        return INSTANCE;
    }

    /** The kept file of the address, or null when there is none (the page then loads it from the net). */
    public WebResourceResponse getResponse(String cacheKey, String dirName, String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(dirName) || TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        File root = new File(new File(AppContextHolder.getContext().getCacheDir(), dirName), cacheKey);
        File file = new File(root, path);
        try {
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return null;
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
