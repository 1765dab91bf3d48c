/*
 * Keeps monitor report records in a SQLite database opened through SQLiteOpenHelper at version 1.
 * Every table name, column name, where clause and SQL statement is read from the short array by
 * the XOR helper. getDatabase opens one writable handle on first use and caches it in a field
 * until close clears it, and every read and write goes through that handle. Records come in
 * through insertRecords and are read back in limited batches by queryRecords. They leave one at a
 * time through deleteRecord or in bulk through deleteBefore. Nothing here synchronizes, so callers
 * that share an instance must serialize their calls.
 */
package com.ixtavio.cmn.biz.monitor.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MonitorDbHelper extends SQLiteOpenHelper {

    private static short[] $ = new short[]{6723, 6721, 6720, 6727, 6746, 6721, 6748, 6769, 6733, 6735, 6733, 6726, 6731, 6656, 6730, 6732, 4064, 4077, 9543, 9541, 9540, 9539, 9566, 9541, 9560, 9599, 9560, 9542, 9538, 9555, 9540, 9536, 9557, 9540, 9589, 9544, 9548, 9540, 6494, 6492, 6493, 6490, 6471, 6492, 6465, 6508, 6480, 6482, 6480, 6491, 6486, 9099, 9114, 9101, 9097, 9116, 9101, 9148, 9089, 9093, 9101, 9172, 9173, 9175, 9295, 9293, 9292, 9291, 9302, 9293, 9296, 9341, 9281, 9283, 9281, 9290, 9287, 3154, 3152, 3153, 3158, 3147, 3152, 3149, 3178, 3149, 3155, 3074, 3072, 3103, 3166, 3153, 3163, 3103, 3164, 3149, 3162, 3166, 3147, 3162, 3179, 3158, 3154, 3162, 3074, 3072, 1326, 1315, 1402, 1400, 8873, 8895, 8886, 8895, 8889, 8878, 8954, 8944, 8915, 8892, 8872, 8885, 8887, 8915, 8887, 8885, 8884, 8883, 8878, 8885, 8872, 8837, 8889, 8891, 8889, 8882, 8895, 8915, 8877, 8882, 8895, 8872, 8895, 8915, 8889, 8872, 8895, 8891, 8878, 8895, 8846, 8883, 8887, 8895, 8915, 8932, 8935, 8933, 8915, 8891, 8884, 8894, 8915, 8889, 8872, 8895, 8891, 8878, 8895, 8846, 8883, 8887, 8895, 8915, 8934, 8935, 8933, 8915, 8885, 8872, 8894, 8895, 8872, 8954, 8888, 8867, 8954, 8872, 8891, 8884, 8894, 8885, 8887, 8946, 8947, 8954, 8886, 8883, 8887, 8883, 8878, 8954, 8933, 8929, 717, 719, 718, 713, 724, 719, 722, 757, 722, 716, 5115, 5098, 5117, 5113, 5100, 5117, 5068, 5105, 5109, 5117, 9897, 9899, 9898, 9901, 9904, 9899, 9910, 9883, 9895, 9893, 9895, 9900, 9889, 29978, 29963, 29980, 29976, 29965, 29980, 30041, 29965, 29976, 29979, 29973, 29980, 30064, 29972, 29974, 29975, 29968, 29965, 29974, 29963, 29990, 29978, 29976, 29978, 29969, 29980, 30064, 30033, 29968, 29981, 30064, 29968, 29975, 29965, 29980, 29982, 29980, 29963, 30041, 29961, 29963, 29968, 29972, 29976, 29963, 29952, 30041, 29970, 29980, 29952, 30041, 29976, 29964, 29965, 29974, 29968, 29975, 29978, 29963, 29980, 29972, 29980, 29975, 29965, 30037, 29972, 29974, 29975, 29968, 29965, 29974, 29963, 29996, 29963, 29973, 30064, 29965, 29980, 29953, 29965, 30037, 29978, 29963, 29980, 29976, 29965, 29980, 29997, 29968, 29972, 29980, 30064, 29973, 29974, 29975, 29982, 30032, 25211, 25210, 25168, 25211, 25187, 25210, 25203, 25190, 25205, 25200, 25201, 25140, 25200, 25206, 25140, 25211, 25208, 25200, 25140, 25186, 25201, 25190, 25191, 25213, 25211, 25210, 25140, 25207, 25211, 25200, 25201, 25129, 30706, 30613, 30622, 30604, 30683, 30605, 30622, 30601, 30600, 30610, 30612, 30613, 30683, 30616, 30612, 30623, 30622, 30662, 20260, 20230, 20228, 20239, 20226, 20259, 20261, 20271, 20226, 20235, 20247, 20226, 20245};

    private SQLiteDatabase database;

    // decodes an entry of the string table above
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each output char is the stored short XORed with the key and cut to 16 bits, so one
            // slice with the right key yields one constant; end must not be below start or the
            // array size is negative.
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public MonitorDbHelper(Context context) {
        // With a null cursor factory the default cursors are used, and version 1 is compared with
        // the version stored in the file to choose between onCreate, onUpgrade and onDowngrade.
        super(context, $(0, 16, 6702), null, 1);
    }

    /**
     * This is not synchronized, so two threads calling it at once could both reach
     * getWritableDatabase; the reporter avoids this by calling the helper only under its lock.
     */
    private SQLiteDatabase getDatabase() {
        SQLiteDatabase db = this.database;
        if (db != null) {
            return db;
        }
        // On the first open this can create the file and run onCreate, and it throws if the
        // database cannot be opened.
        this.database = getWritableDatabase();
        return this.database;
    }

    private ReportRecord readRecord(Cursor cursor) {
        // Reads two string columns and one long column from the current row, in the order the
        // ReportRecord constructor takes them; the cursor must already be on a valid row.
        return new ReportRecord(cursor.getString(cursor.getColumnIndex($(16, 18, 3977))), cursor.getString(cursor.getColumnIndex($(18, 28, 9514))), cursor.getLong(cursor.getColumnIndex($(28, 38, 9505))));
    }

    public int deleteBefore(long time) {
        SQLiteDatabase database = getDatabase();
        String[] args = {String.valueOf(time)};
        // Returns the number of rows removed, with the time passed as the single bind argument, so
        // 1000 is bound as "1000".
        return database.delete($(38, 51, 6451), $(51, 64, 9192), args);
    }

    public int deleteRecord(ReportRecord reportRecord) {
        int delete;
        // isEmpty is true for both null and "", so a record with no id is matched by url and
        // timestamp, bound in that order; otherwise only the id is used.
        if (TextUtils.isEmpty(reportRecord.id)) {
            SQLiteDatabase database = getDatabase();
            String[] args = {reportRecord.url, String.valueOf(reportRecord.timestamp)};
            delete = database.delete($(64, 77, 9250), $(77, 106, 3135), args);
        } else {
            SQLiteDatabase database = getDatabase();
            String[] args = {reportRecord.id};
            delete = database.delete($(64, 77, 9250), $(106, 110, 1351), args);
        }
        return delete;
    }

    public List<ReportRecord> queryRecords(long minTime, long maxTime, int maxCount) {
        List<ReportRecord> linkedList = new LinkedList<>();
        SQLiteDatabase database = getDatabase();
        // The three values are bound in this order to the query's placeholders, all as strings, so
        // maxCount 5 is bound as "5".
        String[] args = {String.valueOf(minTime), String.valueOf(maxTime), String.valueOf(maxCount)};
        Cursor rawQuery = database.rawQuery($(110, 204, 8922), args);
        if (rawQuery != null) {
            try {
                // moveToFirst returns false on an empty result, so no row is read and the list
                // comes back empty instead of null.
                boolean moveToFirst = rawQuery.moveToFirst();
                while (moveToFirst) {
                    linkedList.add(readRecord(rawQuery));
                    moveToFirst = rawQuery.moveToNext();
                }
            } finally {
                // Closing in finally releases the cursor even when readRecord throws, and a
                // failing close is caught so it cannot replace that exception.
                try {
                    rawQuery.close();
                } catch (Exception e) {
                    // a failed close is ignored
                }
            }
        }
        return linkedList;
    }

    public void insertRecords(List<ReportRecord> list) {
        SQLiteDatabase database = getDatabase();
        // Inserts share one transaction. If an exception leaves the loop, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of the batch. An empty list commits
        // nothing.
        database.beginTransaction();
        try {
            Iterator<ReportRecord> it = list.iterator();
            while (it.hasNext()) {
                ReportRecord record = it.next();
                ContentValues contentValues = new ContentValues();
                // Only url and timestamp are written; the id column is not set here.
                contentValues.put($(204, 214, 672), record.url);
                contentValues.put($(214, 224, 5016), Long.valueOf(record.timestamp));
                database.insert($(224, 237, 9924), null, contentValues);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Clearing the cached field makes the next getDatabase call open a fresh handle through
     * getWritableDatabase.
     */
    @Override
    public void close() {
        SQLiteDatabase db = this.database;
        if (db != null) {
            db.close();
            this.database = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created, with the single statement from the
        // string table.
        db.execSQL($(237, 334, 30073));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this with a log replaces SQLiteOpenHelper's default, which throws on a
        // downgrade, so an older code version still opens a newer file with its existing schema.
        Logger.info($(384, 397, 20327), $(334, 366, 25108) + oldVersion + $(366, 384, 30715) + newVersion);
    }
}
