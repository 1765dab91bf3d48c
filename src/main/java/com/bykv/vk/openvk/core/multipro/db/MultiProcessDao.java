package com.bykv.vk.openvk.core.multipro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database, reached the same way from every process. Callers name their tables; the
 * tables themselves are made by the SDK's schema step (not in the project), so a query on a table
 * that is not there throws to the caller.
 */
public class MultiProcessDao {
    private static final String DB_NAME = "bykv_sdk.db";
    private static volatile SQLiteOpenHelper helper;

    private static SQLiteDatabase db(Context context) {
        if (helper == null) {
            synchronized (MultiProcessDao.class) {
                if (helper == null) {
                    helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
                        @Override
                        public void onCreate(SQLiteDatabase db) {
                        }

                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        }
                    };
                }
            }
        }
        return helper.getWritableDatabase();
    }

    public static Cursor query(Context context, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static int update(Context context, String table, ContentValues values, String where, String[] whereArgs) {
        return db(context).update(table, values, where, whereArgs);
    }

    public static long insert(Context context, String table, ContentValues values) {
        return db(context).insert(table, null, values);
    }
}
