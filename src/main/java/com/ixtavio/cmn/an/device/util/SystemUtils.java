/*
 * Static helpers for the SDK that read a system property through reflection, get a client id,
 * format log entries, decode Base64, check external storage state and resolve the current process
 * name. Literal text is rebuilt by XOR-ing slices of one short table, some at class load and some
 * per call. Failures are swallowed and become empty strings, false or null rather than exceptions.
 * getProcessName caches its answer in a volatile field and tries three sources in turn, and
 * isFlagSet combines the reflective property reader with a key computed at class load.
 */
package com.ixtavio.cmn.an.device.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.heytap.baselib.utils.ClientIdUtils;
import com.ixtavio.cmn.an.util.StringUtils;
import com.ixtavio.cmn.an.device.core.log.LogEntry;
import com.ixtavio.cmn.an.device.core.IdPolicy;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 系统 服务 帮助类
 */
public class SystemUtils {

    /**
     * Read in adjacent slices by decrypt; changing an entry changes the text of the slice that
     * contains it.
     */
    private static short[] encryptedStrings = new short[]{2427, 2406, 2423, 2376, 2373, 2422, 2370, 2388, 2424, 2323, 2328, 2389, 2413, 2380, 2328, 2390, 2371, 2322, 2412, 2388, 2424, 2422, 2419, 2395, 2413, 2380, 2393, 2391, 2427, 2390, 2332, 2332, 399, 396, 384, 386, 399, 426, 391, 5056, 5056, 5056, 5056, 5012, 5108, 5108, 5012, 5085, 5085, 5017, 5105, 5105, 4995, 5076, 5076, 4995, 5066, 5066, 5015, 5098, 5098, 5098, 2579, 4494, 4488, 4260, 8563, 8468, 8197, 8038, 5822, 5809, 5819, 5805, 5808, 5814, 5819, 5873, 5808, 5804, 5873, 5772, 5798, 5804, 5803, 5818, 5810, 5775, 5805, 5808, 5807, 5818, 5805, 5803, 5814, 5818, 5804, 3243, 3241, 3256, 4774, 4797, 4792, 4797, 4796, 4772, 4797, 3929, 3935, 3928, 3912, 597, 599, 589, 598, 588, 605, 604, 1132, 1123, 1129, 1151, 1122, 1124, 1129, 1059, 1132, 1149, 1149, 1059, 1100, 1134, 1145, 1124, 1147, 1124, 1145, 1140, 1113, 1125, 1151, 1128, 1132, 1129, 2653, 2635, 2636, 2636, 2651, 2640, 2634, 2670, 2636, 2641, 2653, 2651, 2637, 2637, 2672, 2655, 2643, 2651, 8236, 8307, 8305, 8300, 8288, 8236, 5607, 5547, 5541, 5548, 5540, 5537, 5542, 5549};
    /**
     * Computed at class load: slice 0 to 32 is XORed with key 2337, then Base64-decoded; isFlagSet
     * looks up the system property with this name.
     */
    private static final String propertyKey = decodeBase64String(decrypt(0, 32, 2337));
    /**
     * volatile, so a name written by one thread is seen by others; an empty value means not yet
     * resolved, and concurrent first calls may each resolve it.
     */
    private static volatile String cachedProcessName = "";
    /**
     * Key used to pick the client id out of the map returned by ClientIdUtils.buildIdMap.
     */
    private static String clientIdKey = decrypt(32, 39, 483);

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encryptedStrings[start + index] ^ key);
        }

        return new String(chars);
    }

    /**
     * A new SimpleDateFormat is built on each call with the pattern from slice 39 to 62; any
     * exception returns "".
     */
    private static String formatDate(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat dateFormat = new SimpleDateFormat(decrypt(39, 62, 5049));
            return dateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" on API 29 and above, for a null context, on any exception, or when the lookup
     * yields null. Otherwise IdPolicy.useIdMap chooses between ClientIdUtils.getClientId and the
     * map entry under clientIdKey.
     */
    public static String getClientId(Context context) {
        String result = "";
        String clientId;
        if (Build.VERSION.SDK_INT >= 29) {
            return result;
        } else {
            if (context != null) {
                try {
                    if (!IdPolicy.useIdMap(context)) {
                        clientId = ClientIdUtils.INSTANCE.getClientId(context);
                    } else {
                        Map<String, String> idMap = ClientIdUtils.INSTANCE.buildIdMap(context);
                        if (idMap != null) {
                            clientId = idMap.get(clientIdKey);
                        } else {
                            clientId = "";
                        }
                    }
                } catch (Exception e) {
                    clientId = result;
                }
            } else {
                clientId = result;
            }
            // A missing map key or a null from ClientIdUtils ends here and becomes "", so callers
            // never get null.
            if (clientId == null) {
                clientId = result;
            }
            return clientId;
        }
    }

    /**
     * Builds one line: a one-char prefix, the level, then date, pid and thread joined by a
     * two-char separator, then tag and message each after their own marker, and finally the stack
     * trace if a throwable is present.
     */
    public static String formatLog(LogEntry entry) {
        StringBuilder builder = new StringBuilder();
        builder.append(decrypt(62, 63, 2632));
        builder.append(entry.level);
        String separator = decrypt(63, 65, 4563);
        builder.append(separator);
        builder.append(formatDate(entry.time));
        builder.append(separator);
        builder.append(android.os.Process.myPid());
        builder.append(separator);
        builder.append(entry.thread);
        builder.append(decrypt(65, 66, 4254));
        builder.append(entry.tag);
        builder.append(decrypt(66, 68, 8494));
        int length;
        int index;
        // type 2 means the message is an array of parts
        if (entry.type == 2) {
            // For type 2, message must be an Object[], or this cast throws ClassCastException.
            // Parts are joined with a one-char separator that is left off after the last part, and
            // an empty array adds nothing.
            Object[] parts = (Object[]) entry.message;
            length = parts.length;
            if (length > 0) {
                for (index = 0; index < length; ++index) {
                    builder.append(parts[index]);
                    if (index < length - 1) {
                        builder.append(decrypt(68, 69, 8233));
                    }
                }
            }
        } else {
            builder.append(entry.message);
        }

        if (entry.throwable != null) {
            builder.append(decrypt(69, 70, 8044));
            builder.append(Log.getStackTraceString(entry.throwable));
        }
        return builder.toString();
    }

    public static String getSystemProperty(String key) {
        try {
            if (!StringUtils.isEmpty(key)) {
                // An empty key skips the lookup and returns "". Otherwise a class and a two-String
                // method named by table slices are found reflectively and called with the key and
                // a default string; a null result or any exception gives "".
                Class propertiesClass = Class.forName(decrypt(70, 97, 5855));
                Method getMethod = propertiesClass.getMethod(decrypt(97, 100, 3276), String.class, String.class);
                String value = (String) getMethod.invoke(propertiesClass, key, decrypt(100, 107, 4819));
                return value == null ? "" : value;
            }
        } catch (Exception e) {
        }

        return "";
    }

    public static String decodeBase64(byte[] bytes) {
        // Flag 2 is Base64.NO_WRAP. The decoded bytes become a String in the platform default
        // charset, and null input gives "".
        return bytes != null ? new String(Base64.decode(bytes, 2)) : "";
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is skipped and any exception from close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }

    }

    public static boolean isFlagSet() {
        String value = getSystemProperty(propertyKey);
        // True only when the property is non-empty and equals the 4-char slice 107 to 111.
        return !TextUtils.isEmpty(value) && value.contentEquals(decrypt(107, 111, 3885));
    }

    public static String decodeBase64String(String text) {
        // The text is turned into bytes with the platform default charset before decoding; empty
        // text gives "".
        return !StringUtils.isEmpty(text) ? decodeBase64(text.getBytes()) : "";
    }

    public static boolean isExternalStorageMounted() {
        boolean mounted = false;
        try {
            // Compares the storage state with the 7-char slice 111 to 118; an exception leaves
            // false.
            mounted = Environment.getExternalStorageState().equals(decrypt(111, 118, 568));
        } catch (Exception e) {
        }

        return mounted;
    }

    public static String getProcessName() {
        // Sources are tried in order: Application.getProcessName, then reflection, then a file
        // read. If all three yield null, the field becomes null, which TextUtils.isEmpty treats as
        // empty, so the next call tries again.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        } else {
            cachedProcessName = getApplicationProcessName();
            if (TextUtils.isEmpty(cachedProcessName)) {
                cachedProcessName = getProcessNameFromActivityThread();
            }

            if (TextUtils.isEmpty(cachedProcessName)) {
                cachedProcessName = getProcessNameFromProc();
            }

            return cachedProcessName;
        }
    }

    public static String getApplicationProcessName() {
        // Below API 28 this returns null, making getProcessName fall through to the next source.
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
    }

    public static String getProcessNameFromActivityThread() {
        String processName = null;

        try {
            // The class is loaded without running its static initializers, through Application's
            // class loader. Its declared no-argument method is made accessible and invoked with a
            // null receiver. Only a String result is kept, and any Throwable gives null.
            Class threadClass = Class.forName(decrypt(118, 144, 1037), false, Application.class.getClassLoader());
            Method method = threadClass.getDeclaredMethod(decrypt(144, 162, 2622));
            method.setAccessible(true);
            Object result = method.invoke((Object)null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
        }

        return processName;
    }

    public static String getProcessNameFromProc() {
        String processName = null;
        if (TextUtils.isEmpty(processName)) {
            BufferedReader reader = null;
            try {
                // The path is two table slices with the pid between them. Only the first line is
                // read and trimmed, and the reader is closed in finally even when reading fails.
                reader = new BufferedReader(new FileReader(decrypt(162, 168, 8195) + android.os.Process.myPid() + decrypt(168, 176, 5576)));
                // readLine returns null for an empty file, and null is then passed back to the
                // caller.
                processName = reader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                }

            } catch (Exception e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }

            }
        }
        return processName;
    }
}
