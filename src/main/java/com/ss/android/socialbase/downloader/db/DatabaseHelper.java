package com.ss.android.socialbase.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;

/** The download cache's database file; its tables are made by StatementCache as they are first used. */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static volatile DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "downloader.db", null, 1);
        this.context = context;
    }

    /** The helper of the current app context (a new one if the context has changed). */
    public static DatabaseHelper getInstance() {
        Context context = DownloadCore.getAppContext();
        synchronized (DatabaseHelper.class) {
            if (instance == null || instance.context != context) {
                instance = new DatabaseHelper(context);
            }
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
