/*
 * Holds one download's fixed url, file name, path and MD5, which are set once in the constructor.
 * It also holds two mutable counters and a set of listeners. addListener rejects a listener whose
 * identity or hashCode matches one already stored. removeListener relies on ordinary HashSet
 * equality. None of this is synchronized.
 */
package com.ixtavio.mobad.download;

import com.ixtavio.mobad.cache.DownloadListener2;

import java.util.HashSet;
import java.util.Set;

public class DownloadInfo2 {

    // 编码后的内置字符串
    private static short[] encoded = {23401, 23362, 23386, 23363, 23361, 23362, 23372, 23369, 23401, 23372, 23385,
            23372, 23382, 23384, 23391, 23361, 23312, 23306, 29525, 29529, 29460, 29469, 29516, 29508, 29534, 21202,
            21214, 21151, 21134, 21134, 21168, 21151, 21139, 21147, 21187, 21209, 22018, 22030, 22110, 22085, 22089,
            22112, 22095, 22083, 22091, 22035, 22025};

    public final String url;
    public final String fileName;
    public final String filePath;
    public final String md5;
    public final Set<DownloadListener2> listeners;
    /**
     * Both counters start at 0 and are public; this class never changes them itself.
     */
    public int progress = 0;
    public int retries = 0;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public DownloadInfo2(String url, String path, String fileMd5, String fileName) {
        this.filePath = path;
        this.md5 = fileMd5;
        this.fileName = fileName;
        this.url = url;
        listeners = new HashSet<DownloadListener2>();
    }

    public void addListener(DownloadListener2 listener) {
        if (listener == null) {
            return;
        }
        // The size check only skips the loop; an empty set falls straight through to add.
        if (listeners.size() > 0) {
            for (DownloadListener2 listener2 : listeners) {
                if (listener2 == null) {
                    continue;
                }
                // Two distinct listeners with equal hash codes count as duplicates, so only the
                // first one is kept.
                if (listener2 == listener || listener2.hashCode() == listener.hashCode()) {
                    return;
                }
            }
        }
        listeners.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        if (listener != null && listeners.size() > 0) {
            // Removal uses the listener's equals and hashCode, not the identity-or-hash test that
            // addListener uses.
            listeners.remove(listener);
        }
    }

    @Override
    public String toString() {
        // Each label is decoded from its own slice and key. Values are wrapped in single quotes,
        // and a null field prints as null.
        return decode(0, 18, 23341) + url + "'" + decode(18, 25, 29561) + fileName + "'" + decode(25, 36, 21246)
                + filePath + "'" + decode(36, 47, 22062) + md5 + "'}";
    }
}
