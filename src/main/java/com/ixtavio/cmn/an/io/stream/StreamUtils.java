package com.ixtavio.cmn.an.io.stream;

import com.ixtavio.cmn.storage.FileUtil2;

import java.io.InputStream;

/**
 * Reads a stream to its end; see FileUtil2.readStreamToBytes.
 */
public class StreamUtils {

    public static byte[] toByteArray(InputStream input) {
        return FileUtil2.readStreamToBytes(input);
    }
}
