package com.ixtavio.cmn.device;

import com.ixtavio.cmn.an.log.Logger;

/**
 * Reads one JVM system property, whose key is XOR-decoded from the class's char table, and logs
 * the value under a decoded tag.
 */
public class SystemPropertyReader {

    private static short[] encodedChars = {741, 708, 727, 712, 706, 708, 756, 725, 712, 717, 722, 8122, 8102, 8102,
            8098, 8188, 8115, 8117, 8119, 8124, 8102, 2566, 2564, 2581, 2612, 2578, 2564, 2579, 2592, 2566, 2564, 2575,
            2581, 2652, 5280, 5307, 5282, 5282};

    public static String readSystemProperty() {
        String tag = decode(0, 11, 673);
        // Starts as "" so a thrown exception yields an empty string, while a property that is
        // absent yields null from System.getProperty.
        String configUrl = "";
        try {
            configUrl = System.getProperty(decode(11, 21, 8146));
        } catch (Exception e) {
            Logger.verbose(tag, "", e);
        }
        // A null value is logged with a placeholder text but is still returned as null.
        Logger.debug(tag, decode(21, 34, 2657) + (configUrl != null ? configUrl : decode(34, 38, 5326)));
        return configUrl;
    }

    // XORs the encoded chars in [offset, count) with the key.
    private static String decode(int offset, final int count, final int key) {

        final char[] charBuf = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charBuf[i] = (char) (SystemPropertyReader.encodedChars[offset + i] ^ key);
        }
        return new String(charBuf);
    }
}
