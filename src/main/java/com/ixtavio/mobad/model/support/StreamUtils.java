/*
 * Reads a whole InputStream into a String, using a charset named by a string decoded from a short
 * table; try-with-resources on the buffering wrapper closes the stream.
 */
package com.ixtavio.mobad.model.support;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 流读取工具类
 */
public class StreamUtils {

    /**
     * 从流中读出全部内容并转为字符串，读取结束后会关闭该流
     *
     * @param in 待读取的输入流
     */
    public static final String readToString(InputStream in) throws IOException {
        try {
            try (BufferedInputStream input = new BufferedInputStream(in)) {
                // Bytes are read in chunks of 1024 and gathered in memory with no size limit.
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream output = new ByteArrayOutputStream();

                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        // Conversion happens once at the end, so multibyte characters split across
                        // reads decode correctly.
                        return new String(output.toByteArray(), Charset.forName(decode(0, 5, 2153)));
                    }

                    if (read > 0) {
                        output.write(buffer, 0, read);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions reach the caller unchanged after the stream has been closed.
            throw e;
        }
    }

    private static short[] encoded = {};

    // 按区间异或解码字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {

            // Each char is the table entry XORed with key, narrowed to 16 bits.
            chars[i] = (char) (encoded[start + i] ^ key);
        }

        return new String(chars);
    }
}
