package app.metrics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The label counter database: counters, the known label keys, the overflow attributes and the
 * time slot they belong to. Opened per use and closed when the last user releases it.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static DbHelper instance;

    private int users = 0;

    private DbHelper(Context context) {
        super(context, "app_metrics_counters.db", null, 1);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE counters (key TEXT PRIMARY KEY, count INTEGER, total INTEGER, value TEXT, ts INTEGER)");
        db.execSQL("CREATE TABLE label_keys (key TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE attributes (name TEXT PRIMARY KEY, count INTEGER)");
        db.execSQL("CREATE TABLE slots (id TEXT, last_update INTEGER, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openReadable() {
        users++;
        return getReadableDatabase();
    }

    public synchronized SQLiteDatabase openWritable() {
        users++;
        return getWritableDatabase();
    }

    public synchronized void release() {
        if (users > 0 && --users == 0) {
            close();
        }
    }
}
