package app.metrics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SQL of the label counter store. Each write answers its callback with a String on success.
 */
public class DbUtils {

    private static final String DONE = "success";

    /** The stored counters as {label key: {count, total, value, ts}}. */
    public static JSONObject loadGroupedRecords(SQLiteDatabase db) throws Exception {
        JSONObject result = new JSONObject();
        Cursor cursor = db.rawQuery("SELECT key, count, total, value, ts FROM counters", null);
        try {
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("count", cursor.getLong(1));
                item.put("total", cursor.getLong(2));
                item.put("value", cursor.getString(3));
                item.put("ts", cursor.getLong(4));
                result.put(cursor.getString(0), item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The id of the last recorded time slot, or "" when none is recorded. */
    public static String queryLastValue(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT id FROM slots ORDER BY rowid DESC LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /** A new time slot: the counters of the old one are dropped. */
    public static void rebuildTable(SQLiteDatabase db, Callback2 callback) {
        db.delete("counters", null, null);
        callback.onResult(Boolean.TRUE, false);
    }

    public static Map<List<String>, CacheItem> loadAllRecords(SQLiteDatabase db, Callback2 callback) {
        Map<List<String>, CacheItem> records = new HashMap<List<String>, CacheItem>();
        Cursor cursor = db.rawQuery("SELECT key, count, total, value, ts FROM counters", null);
        try {
            while (cursor.moveToNext()) {
                List<String> labels = Codec.decode(cursor.getString(0));
                records.put(labels, new CacheItem(labels, cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        callback.onResult(records, false);
        return records;
    }

    /** Replaces the known label keys with the list. */
    public static void replaceStrings(Callback2 callback, SQLiteDatabase db, List<String> keys) {
        db.beginTransaction();
        try {
            db.delete("label_keys", null, null);
            for (String key : keys) {
                ContentValues values = new ContentValues();
                values.put("key", key);
                db.insert("label_keys", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        callback.onResult(DONE, false);
    }

    /** Adds the items' counts to the stored counters. */
    public static void insertAll(SQLiteDatabase db, Collection<CacheItem> items) {
        db.beginTransaction();
        try {
            for (CacheItem item : items) {
                String key = Codec.encode(item.getKeys());
                db.execSQL("INSERT OR IGNORE INTO counters (key, count, total, value, ts) VALUES (?, 0, 0, NULL, 0)", new Object[] { key });
                db.execSQL("UPDATE counters SET count = count + ?, total = total + ?, value = ?, ts = ? WHERE key = ?",
                        new Object[] { item.getCount(), item.getTotal(), item.getValue(), item.getTimestamp(), key });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void recordVersion(SQLiteDatabase db, String id, long lastUpdate, long date) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("last_update", lastUpdate);
        values.put("date", date);
        db.insert("slots", null, values);
    }

    /** Drops the counters and attributes; the known keys too unless keepKeys. */
    public static void resetTables(SQLiteDatabase db, boolean keepKeys, Callback2 callback) {
        db.delete("counters", null, null);
        db.delete("attributes", null, null);
        if (!keepKeys) {
            db.delete("label_keys", null, null);
        }
        callback.onResult(DONE, false);
    }

    public static List<String> loadStrings(SQLiteDatabase db) {
        List<String> keys = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT key FROM label_keys", null);
        try {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return keys;
    }

    /** The attribute counts as {name: count}; they are handed out once and removed. */
    public static JSONObject loadGroupedJson(Callback2 callback, SQLiteDatabase db) throws Exception {
        JSONObject result = new JSONObject();
        Cursor cursor = db.rawQuery("SELECT name, count FROM attributes", null);
        try {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), cursor.getLong(1));
            }
        } finally {
            cursor.close();
        }
        db.delete("attributes", null, null);
        callback.onResult(result, false);
        return result;
    }

    public static void flushCounters(SQLiteDatabase db, Map<String, AttributeItem> items, Callback2 callback) {
        db.beginTransaction();
        try {
            for (AttributeItem item : items.values()) {
                db.execSQL("INSERT OR IGNORE INTO attributes (name, count) VALUES (?, 0)", new Object[] { item.getName() });
                db.execSQL("UPDATE attributes SET count = count + ? WHERE name = ?", new Object[] { item.getCount(), item.getName() });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        callback.onResult(DONE, false);
    }

    public static void insertAllAndNotify(Callback2 callback, SQLiteDatabase db, Collection<CacheItem> items) {
        insertAll(db, items);
        callback.onResult(DONE, false);
    }
}
