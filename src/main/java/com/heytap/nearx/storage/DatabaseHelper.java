/*
 * Manages one SQLite database for the storage package. A lazily created singleton helper hands out
 * a shared writable connection, and onCreate builds the schema from one masked SQL statement. On a
 * version change, a rebuild routine runs masked statements for each listed name and a suffixed
 * form of it, recreating the schema between two passes. If anything throws, it falls back to one
 * statement per name and a fresh schema. All SQL text and names come from decode over encoded.
 */
package com.heytap.nearx.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.heytap.nearx.storage.common.ContextHolder;

class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Both fields are volatile so that the double-checked locking in getDatabase publishes them
     * fully to other threads.
     */
    private static volatile DatabaseHelper instance;
    private static volatile SQLiteDatabase writableDatabase;
    private static short[] encoded = {};

    // Rebuilds a string from the XOR-masked characters in [start, end).
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }


    private DatabaseHelper(Context context) {
        // The database name is masked and the version is fixed at 1, so onUpgrade and onDowngrade
        // run only when an existing file has another version.
        super(context, decode(0, 18, 2393), null, 1);
    }

    /**
     * Creates the helper once from ContextHolder's context, then reuses the writable database
     * until it is closed, when the next call opens it again. Each step rechecks its condition
     * inside the class lock so that two threads cannot both create one.
     */
    static SQLiteDatabase getDatabase() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(ContextHolder.getContext());
                }
            }
        }

        if (writableDatabase == null || !writableDatabase.isOpen()) {
            synchronized (DatabaseHelper.class) {
                if (writableDatabase == null || !writableDatabase.isOpen()) {
                    writableDatabase = instance.getWritableDatabase();
                }
            }
        }
        return writableDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    private void createSchema(SQLiteDatabase db) {
        db.execSQL(decode(18, 207, 6537));
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {

        // The list is empty, so executeInTransaction returns at once and an upgrade runs no
        // statements.
        String[] names = {
                
        };
        executeInTransaction(db, names);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] names = {

        };
        executeInTransaction(db, names);
    }

    private void executeInTransaction(SQLiteDatabase db, String[] names) {
        try {
            // An empty or null list returns here, but the finally block still calls
            // endTransaction, and any failure there is swallowed.
            if (names == null || names.length == 0) {
                return;
            }
            db.beginTransaction();

            for (String name : names) {
                String suffix = decode(207, 212, 8775);
                String suffixedName = name + suffix;

                // Only names that hasMatch reports as present get the statement that pairs the
                // name with its suffixed form.
                if (hasMatch(db, name)) {
                    db.execSQL(decode(212, 224, 9807) + name + decode(224, 235, 8315) + suffixedName);
                }

            }

            // The schema runs between the two passes, so the second pass sees both the fresh
            // schema and whatever the first pass left under suffixed names.
            createSchema(db);

            for (String name : names) {
                String suffix = decode(207, 212, 8775);
                String suffixedName = name + suffix;
                if (hasMatch(db, suffixedName)) {
                    // The column list from queryColumnValues appears twice in the next statement.
                    // A failure there is ignored so that the following statement on the suffixed
                    // name still runs.
                    String deleteNull = queryColumnValues(db, suffixedName);
                    try {
                        db.execSQL(decode(235, 247, 696) + name + decode(247, 249, 1697) + deleteNull
                                + decode(249, 251, 3840) + decode(251, 259, 5043) + deleteNull
                                + decode(259, 265, 5306) + suffixedName);
                    } catch (Exception e) {
                    }
                    db.execSQL(decode(265, 286, 7067) + suffixedName);
                }
            }

            // Without this call, endTransaction rolls every change back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception lands here: each name gets its masked statement, with errors ignored,
            // and then the schema is created again.
            executeStatements(db, names);
            createSchema(db);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception ignore) {
            }
        }
    }

    private void executeStatements(SQLiteDatabase db, String[] names) {
        try {
            // The null check in the loop condition makes a null array do nothing; the first
            // failing statement stops the rest.
            for (int i = 0; names != null && i < names.length; i++) {
                db.execSQL(decode(383, 404, 7663) + names[i]);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Runs a masked count query around the trimmed name and returns true only when the first row's
     * first column is above zero. A null name, an empty result or any error gives false.
     */
    private boolean hasMatch(SQLiteDatabase db, String name) {
        if (name == null) {
            return false;
        }
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    decode(286, 357, 7380) + name.trim()
                            + decode(357, 359, 6877),
                    null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    flag = true;
                }
            }

        } catch (Exception ex) {

        } finally {

            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignore) {

            }
        }
        return flag;
    }

    private String queryColumnValues(SQLiteDatabase db, String name) {

        Cursor cursor = null;
        String[] stringArray = null;
        try {
            cursor = db.rawQuery(decode(359, 377, 8464) + name + decode(377, 378, 2326), null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(decode(378, 382, 6552));
                // A missing column gives null; the finally block still closes the cursor.
                if (-1 == index) {
                    return null;
                }
                // Sized by the row count, with one slot per row, filled in cursor order.
                stringArray = new String[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    stringArray[i] = cursor.getString(index);
                    ++i;
                }
            }
        } catch (Exception ex) {

        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignore) {

            }
        }
        // Joins the values with a one-character masked separator and none after the last, so rows
        // a, b, c give a, sep, b, sep, c. A failed query leaves stringArray null and yields an
        // empty string.
        StringBuffer stringBuffer = new StringBuffer();
        if (stringArray != null) {
            for (int i = 0; i < stringArray.length; i++) {
                String columnValue = "";
                if (i == stringArray.length - 1) {
                    columnValue = stringArray[i];
                } else {
                    columnValue = stringArray[i] + decode(382, 383, 2251);
                }
                stringBuffer.append(columnValue);
            }
        }
        return stringBuffer.toString();
    }
}
