package com.ss.android.socialbase.downloader.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ss.android.socialbase.downloader.codeformat.SourceFormatter;

import java.util.Arrays;

/**
 * The compiled insert, replace, update and delete statements of one table (all columns, bound in
 * order; the key columns last in an update's where). Creates the table if it is not there yet, its
 * key columns typed INTEGER so that an id looked up as text finds the row.
 */
public class StatementCache {

    private final SQLiteDatabase database;
    private final String table;
    private final String[] columns;
    private final String[] keyColumns;
    private SQLiteStatement insertStatement;
    private SQLiteStatement replaceStatement;
    private SQLiteStatement updateStatement;
    private SQLiteStatement deleteStatement;

    public StatementCache(SQLiteDatabase database, String table, String[] columns, String[] keyColumns) {
        this.database = database;
        this.table = table;
        this.columns = columns;
        this.keyColumns = keyColumns;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        for (String column : columns) {
            sql.append('"').append(column).append(Arrays.asList(keyColumns).contains(column) ? "\" INTEGER, " : "\", ");
        }
        sql.append("PRIMARY KEY (");
        for (int i = 0; i < keyColumns.length; i++) {
            sql.append(i > 0 ? ", " : "").append('"').append(keyColumns[i]).append('"');
        }
        sql.append("))");
        database.execSQL(sql.toString());
    }

    public synchronized SQLiteStatement getInsertStatement() {
        if (insertStatement == null) {
            insertStatement = database.compileStatement(SourceFormatter.buildInsert("INSERT INTO ", table, columns));
        }
        return insertStatement;
    }

    public synchronized SQLiteStatement getReplaceStatement() {
        if (replaceStatement == null) {
            replaceStatement = database.compileStatement(SourceFormatter.buildInsert("INSERT OR REPLACE INTO ", table, columns));
        }
        return replaceStatement;
    }

    public synchronized SQLiteStatement getUpdateStatement() {
        if (updateStatement == null) {
            updateStatement = database.compileStatement(SourceFormatter.buildUpdate(table, columns, keyColumns));
        }
        return updateStatement;
    }

    public synchronized SQLiteStatement getDeleteStatement() {
        if (deleteStatement == null) {
            deleteStatement = database.compileStatement(SourceFormatter.buildDelete(table, keyColumns));
        }
        return deleteStatement;
    }
}
