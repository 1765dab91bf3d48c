/*
 * Turns strings and files into lowercase hex digests with java.security.MessageDigest, using
 * algorithm and charset names rebuilt by a private XOR decoder. digestString and digestFile both
 * feed bytes into a digest and pass the result to toHex, which delegates to toHexRange. Both
 * digest methods return null on empty input or on any Throwable instead of throwing.
 */
package com.bykv.vk.cache.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class DigestUtils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    /**
     * 计算字符串的摘要
     *
     * @param plainText 计算摘要的原字符串
     * @return 对应的摘要值
     */
    public static String digestString(String plainText) {
        try {
            if (plainText == null || plainText.length() == 0)
                return null;
            // The algorithm name comes from table entries 3 to 5, while digestFile decodes a
            // different range, entries 0 to 2.
            MessageDigest messageDigest = MessageDigest.getInstance(DigestUtils.decode(3, 6, 7039));
            //将原字符串转换为字节数组
            messageDigest.update(plainText.getBytes(DigestUtils.decode(6, 11, 5546)));
            byte[] bytes = messageDigest.digest();
            //将摘要的字节数组转换为字符串形式
            return DigestUtils.toHex(bytes);
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * 计算文件的摘要
     *
     * @param file 计算摘要的文件
     * @return 对应的摘要值
     */
    public static String digestFile(File file) {
        FileInputStream fileInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(DigestUtils.decode(0, 3, 5793));
            if (messageDigest == null)
                return null;
            //分块读取文件内容
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            // Reads in 8192-byte chunks, so the whole file is never held in memory at once; the
            // loop ends when read returns -1 at end of stream.
            while ((length = fileInputStream.read(buffer, 0, buffer.length)) > 0) {
                messageDigest.update(buffer, 0, length);
            }
            byte[] bytes = messageDigest.digest();
            //将摘要的字节数组转换为字符串形式
            return DigestUtils.toHex(bytes);
        } catch (Throwable e) {
        } finally {
            // Runs on success and failure alike; a close error is ignored, so it cannot replace a
            // computed result.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    public static String toHex(byte[] binaryData) {
        if (binaryData == null) {
            throw new NullPointerException(DigestUtils.decode(11, 24, 9288));
        }
        return toHexRange(binaryData, 0, binaryData.length);
    }

    /**
     * Encodes count bytes starting at start as two lowercase hex chars each, high nibble first.
     * For example, byte 0xA3 (value 163) gives 163>>4 = 10 -> 'a' and 163&0xF = 3 -> '3', so the
     * output is "a3".
     */
    public static String toHexRange(byte[] binaryData, int start, int count) {
        if (binaryData == null) {
            throw new NullPointerException(DigestUtils.decode(24, 37, 7381));
        }
        // Rejects a negative start or a range that runs past the end of the array.
        if (start < 0 || count + start > binaryData.length) {
            throw new IndexOutOfBoundsException();
        }
        char[] b = new char[count * 2];
        int index = 0;
        for (int i = 0; i < count; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so both indexes into HEX_DIGITS
            // fall in 0..15 and are never negative.
            int value = binaryData[i + start] & 0xFF;
            b[index++] = HEX_DIGITS[value >> 4];
            b[index++] = HEX_DIGITS[value & 0xF];
        }
        return new String(b, 0, b.length);
    }

    private static short[] encodedChars = {5868, 5861, 5780, 6962, 6971, 6986, 5631, 5630, 5612, 5511, 5522, 9258, 9265, 9276, 9261, 9275, 9320, 9249, 9275, 9320, 9254, 9277,
            9252, 9252, 7351, 7340, 7329, 7344, 7334, 7413, 7356, 7334, 7413, 7355, 7328, 7353, 7353};

    /**
     * Rebuilds a string of length end - start by XORing each table entry from start onward with
     * key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (DigestUtils.encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }


}
