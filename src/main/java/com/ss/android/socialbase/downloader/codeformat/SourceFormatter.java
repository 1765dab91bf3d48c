/*
 * Builds statement strings from a table name and arrays of column names, keeping fixed text
 * fragments as XOR-encoded shorts that decrypt turns back into text at each call. The four build
 * methods (buildInsert, buildDelete, buildUpdate, buildValuesCall) start from a prefix, add the
 * double-quoted table name and then call the public append helpers. Each helper writes into the
 * same StringBuilder it is given and returns it, so its output follows on from what the caller has
 * already appended. Names and values are inserted as given, with no escaping.
 */
package com.ss.android.socialbase.downloader.codeformat;

/**
 * 语句拼接工具（SourceFormatter）：
 * 提供拼接语句字符串的辅助方法，包括为名称加双引号、拼接逗号分隔的列表以及生成 ? 占位符。
 */
public class SourceFormatter {

    // -----------------
    // 加密字符串存储区
    // -----------------
    private static short[] encodedChars = new short[]{
            6619, 6611, 1327, 1318, 1360, 1351, 1354, 1363, 1347, 1365, 1318, 1326,   // encoded[0..11]
            394, 395, 386, 395, 410, 395, 494, 392, 412, 385, 387, 494,               // encoded[12..23]
            8154, 8109, 8114, 8127, 8104, 8127, 8154,                                 // encoded[24..30]
            7394, 7399, 7411, 7414, 7395, 7410, 7319,                                 // encoded[31..37]
            2918, 2837, 2819, 2834, 2918,                                             // encoded[38..42]
            4751, 4856, 4839, 4842, 4861, 4842, 4751,                                 // encoded[43..49]
            319, 300,                                                                 // encoded[50..51]
            7973, 7977, 7974, 7972,                                                   // encoded[52..55]
            3546, 3549, 3520, 3542, 3521, 3527, 3507, 3548, 3521, 3507, 3521, 3542,   // encoded[56..67]
            3523, 3551, 3538, 3536, 3542, 3507, 3546, 3549, 3527, 3548, 3507,         // encoded[68..78]
            3170, 3178, 3173, 3180, 3098, 3085, 3072, 3097, 3081, 3103, 3180, 3172,   // encoded[79..90]
            3461, 3463 };                                                             // encoded[91..92]

    /**
     * Takes the encodedChars entries from start (inclusive) to end (exclusive), XORs each with key
     * and keeps the low 16 bits as a char. The result always has end - start characters: equal
     * bounds give an empty string, end below start throws NegativeArraySizeException, and end past
     * the array throws ArrayIndexOutOfBoundsException.
     */
    private static String decrypt(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * The table name is wrapped in double quotes without escaping. columns must be non-null, and its
     * length sets both the quoted list and the number of ? placeholders, so the two always match.
     */
    public static String buildInsert(String sqlBase, String tableName, String[] columns) {
        StringBuilder sb = new StringBuilder(sqlBase);
        sb.append('"');
        sb.append(tableName);
        sb.append('"');
        // The encoded fragment goes between the quoted table name and the column list, and the
        // second fragment goes between the column list and the placeholders.
        sb.append(decrypt(0, 2, 6651));
        appendQuotedList(sb, columns);
        sb.append(decrypt(2, 12, 1286));
        appendPlaceholders(sb, columns.length);
        sb.append(')');
        return sb.toString();
    }

    public static String buildDelete(String tableName, String[] keyColumns) {
        String quoted = "\"" + tableName + "\"";
        StringBuilder sb = new StringBuilder(decrypt(12, 24, 462));
        sb.append(quoted);
        // A null or empty keyColumns array skips the separator and the key-value part, leaving only
        // the prefix and quoted table name.
        if (keyColumns != null && keyColumns.length > 0) {
            sb.append(decrypt(24, 31, 8186));
            appendKeyValues(sb, quoted, keyColumns);
        }
        return sb.toString();
    }

    public static String buildUpdate(String tableName, String[] columns, String[] keyColumns) {
        String quoted = "\"" + tableName + "\"";
        StringBuilder sb = new StringBuilder(decrypt(31, 38, 7351));
        sb.append(quoted);
        sb.append(decrypt(38, 43, 2886));
        // columns must be non-null, since appendQuotedItems reads its length without a check.
        appendQuotedItems(sb, columns);
        // A null or empty keyColumns array skips the trailing key-value part.
        if (keyColumns != null && keyColumns.length > 0) {
            sb.append(decrypt(43, 50, 4783));
            appendKeyValues(sb, quoted, keyColumns);
        }
        return sb.toString();
    }

    /**
     * For count 3, i = 0 and 1 each append the two-character fragment and i = 2 appends a lone
     * '?', so only the last placeholder is written without the fragment; a count of 0 or less
     * appends nothing.
     */
    public static StringBuilder appendPlaceholders(StringBuilder sb, int count) {
        for (int i = 0; i < count; i++) {
            if (i < count - 1) {
                sb.append(decrypt(50, 52, 256));
            } else {
                sb.append('?');
            }
        }
        return sb;
    }

    public static StringBuilder appendQuoted(StringBuilder sb, String content) {
        sb.append('"');
        sb.append(content);
        sb.append('"');
        return sb;
    }

    /**
     * Writes the key, a two-character fragment and the value, followed by a single closing '"'.
     */
    public static StringBuilder appendKeyValue(StringBuilder sb, String key, String value) {
        sb.append(key);
        sb.append(decrypt(52, 54, 7947));
        sb.append(value);
        sb.append('"');
        return sb;
    }

    /**
     * Every entry reuses the same key (the build methods pass the quoted table name) and is
     * followed by a fragment, with commas only between entries: two values give entry, fragment,
     * ',', entry, fragment. An empty array appends nothing, and a null array throws
     * NullPointerException.
     */
    public static StringBuilder appendKeyValues(StringBuilder sb, String key, String[] values) {
        for (int i = 0; i < values.length; i++) {
            // b is the same builder as sb, because appendKeyValue returns its argument.
            StringBuilder b = appendKeyValue(sb, key, values[i]);
            b.append(decrypt(54, 56, 7963));
            if (i < values.length - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * {"a", "b"} becomes "a","b" with no trailing comma; an empty array adds nothing, and a null
     * element is written as null between the quotes.
     */
    public static StringBuilder appendQuotedList(StringBuilder sb, String[] items) {
        int len = items.length;
        for (int i = 0; i < len; i++) {
            sb.append('"');
            sb.append(items[i]);
            sb.append('"');
            if (i < len - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * fields must be non-null; its length sets both the quoted list and the placeholder count. The
     * values argument is not read here.
     */
    public static String buildValuesCall(String tableName, String[] fields, String[] values) {
        StringBuilder sb = new StringBuilder(decrypt(56, 79, 3475));
        String quotedTable = "\"" + tableName + "\"";
        sb.append(quotedTable);
        sb.append(decrypt(79, 81, 3138));
        appendQuotedList(sb, fields);
        sb.append(decrypt(81, 91, 3148));
        appendPlaceholders(sb, fields.length);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Each item is quoted and followed by a fragment, with commas only between items; for one item
     * the output is "x" plus that fragment.
     */
    public static StringBuilder appendQuotedItems(StringBuilder sb, String[] items) {
        for (int i = 0; i < items.length; i++) {
            StringBuilder b = appendQuoted(sb, items[i]);
            b.append(decrypt(91, 93, 3512));
            if (i < items.length - 1) {
                sb.append(',');
            }
        }
        return sb;
    }
}
