package com.bykv.vk.openvk.core.proxy.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Set;

/**
 * Index of the video cache: one row per cache key and type, kept in a database so the lengths of
 * cached files are known across restarts.
 */
public final class CacheStore extends SQLiteOpenHelper {

    private static final String TABLE = "proxy_entry";

    private CacheStore(Context context) {
        super(context, "proxy_cache.db", null, 1);
    }

    public static CacheStore create(Context context) {
        return new CacheStore(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT NOT NULL, type INTEGER NOT NULL, url TEXT,"
                + " length INTEGER, extra TEXT, PRIMARY KEY (key, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public CacheEntry get(String key, int type) {
        if (key == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"url", "length", "extra"},
                "key = ? AND type = ?", new String[]{key, String.valueOf(type)}, null, null, null);
        try {
            return cursor.moveToFirst()
                    ? new CacheEntry(key, cursor.getString(0), cursor.getInt(1), cursor.getString(2))
                    : null;
        } finally {
            cursor.close();
        }
    }

    public void put(CacheEntry entry, int type) {
        ContentValues values = new ContentValues();
        values.put("key", entry.key);
        values.put("type", type);
        values.put("url", entry.url);
        values.put("length", entry.contentLength);
        values.put("extra", entry.extra);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Takes the keys whose files left the cache: their rows are dropped.
     */
    public void putKeys(Set<String> keys, int type) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String key : keys) {
                db.delete(TABLE, "key = ? AND type = ?", new String[]{key, String.valueOf(type)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
