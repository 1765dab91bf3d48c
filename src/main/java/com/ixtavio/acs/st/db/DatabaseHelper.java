package com.ixtavio.acs.st.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics store's database, opened once per process. Its three tables carry names and
 * columns that the store keeps in its encoded strings, so they are not created here: a query or
 * insert on them fails and the store logs it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "acs_stat.db";
    private static volatile SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
    }

    public static SQLiteDatabase getInstance(Context context) {
        if (database == null) {
            synchronized (DatabaseHelper.class) {
                if (database == null) {
                    database = new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
                }
            }
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
