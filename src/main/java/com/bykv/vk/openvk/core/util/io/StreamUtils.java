package com.bykv.vk.openvk.core.util.io;

import com.ixtavio.cmn.storage.FileUtil2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtils {
    /** Reads the stream to its end as UTF-8 and closes it; null for a null stream or a failed read. */
    public static String readString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            byte[] bytes = FileUtil2.readStreamToBytes(input);
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
