package com.ss.android.socialbase.downloader.downloader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** One id per (url, save path): the same file from the same URL is the same download. */
public class DownloadIdGenerator {

    public int generate(String url, String savePath) {
        String key = url + "|" + savePath;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            int id = ((digest[0] & 0x7f) << 24) | ((digest[1] & 0xff) << 16) | ((digest[2] & 0xff) << 8) | (digest[3] & 0xff);
            return id == 0 ? 1 : id;
        } catch (Exception e) {
            return key.hashCode() & 0x7fffffff;
        }
    }
}
