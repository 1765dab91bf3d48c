/*
 * Turns a provider Cursor into one flat map of column name to value and always closes the cursor
 * afterwards. queryMap guards the cursor and handles errors. readAllRows walks every row and
 * merges each readRow result into one map, so values from later rows overwrite earlier ones under
 * the same column name.
 */
package com.oplus.instant.router.app;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class CursorReader {

    /**
     * Characters for the log tag, read through decode.
     */
    private static short[] ENCODED = {260, 307, 293, 294, 313, 312, 293, 307, 259, 290, 319, 314};

    /**
     * Decodes the XOR-encoded characters between start and end of the table.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Returns null for a null or closed cursor, and also when reading throws, since result is then
     * never assigned. The cursor is closed in every case once it is open.
     */
    public static Map<String, Object> queryMap(Cursor cursor) {

        String tag = decode(0, 12, 342);

        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        Map<String, Object> result = null;
        try {
            result = readAllRows(cursor);
        } catch (Throwable th) {
            Logger.logException(tag, th);
        } finally {
            // A failure while closing is only logged, so it cannot replace the result already
            // read.
            try {
                cursor.close();
            } catch (Throwable th) {
                Logger.logException(tag, th);
            }
        }
        return result;
    }

    private static Map<String, Object> readAllRows(Cursor cursor) throws Throwable {
        Map<String, Object> all = new HashMap<String, Object>();
        // An empty cursor or a failed moveToFirst gives an empty map, not null.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                // Rows merge into one map. If column a holds 1 and then 2, the result is a=2; if
                // the second row's a is NULL, it is skipped and a=1 stays.
                all.putAll(readRow(cursor));
            } while (cursor.moveToNext());
        }
        return all;
    }

    private static Map<String, Object> readRow(Cursor cursor) {
        Map<String, Object> row = new HashMap<String, Object>();
        String[] names = cursor.getColumnNames();
        for (String name : names) {
            int index = cursor.getColumnIndex(name);
            int type = cursor.getType(index);
            Object data = null;
            // INTEGER becomes Long, FLOAT Double, STRING String and BLOB byte[].
            switch (type) {
                case Cursor.FIELD_TYPE_INTEGER:
                    data = cursor.getLong(index);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    data = cursor.getDouble(index);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    data = cursor.getString(index);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    data = cursor.getBlob(index);
                    break;
                default:
                    // Null and unknown column types are skipped.
                    continue;
            }
            row.put(name, data);
        }
        return row;
    }
}
