/*
 * Stores, updates, queries and deletes two kinds of rows in a SQLite database obtained from
 * DatabaseHelper: LogEntry data under recordLock and StatEntry data under entryLock. Most public
 * methods check their arguments, take the matching lock only around the database call, release it
 * in a finally block, and turn exceptions into a false, -1, 0 or null result, logging some of them
 * through Logger. StatEntry objects go through entryToValues on the way in and fromCursor on the
 * way out, where the head, body and ext fields are encrypted and decrypted via StatRecord. Table
 * names, column names, fixed SQL fragments and log texts are all built at run time by decodeString
 * from charTable.
 */
package com.ixtavio.acs.st.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtavio.acs.st.event.LogEntry;
import com.ixtavio.acs.st.event.StatEntry;
import com.ixtavio.acs.st.event.StatRecord;
import com.ixtavio.acs.st.utils.StringUtil2;
import com.ixtavio.cmn.an.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 實現數據的保存、刪除、查詢操作。
 */
public final class StatDao {
    /**
     * Write lock for insertEntry, updateEntry, deleteByKeyAndTime, deleteByIds and queryIntValue,
     * and read lock for queryEntry, queryStrings and queryEntries. Being static, one instance is
     * shared by every thread that calls this class.
     */
    private static final ReentrantReadWriteLock entryLock = new ReentrantReadWriteLock();
    /**
     * Counterpart lock for the LogEntry methods: insertLog, updateRecord and deleteByKeys write
     * under it and queryRecord reads under it. It is independent of entryLock, so a write under
     * one never blocks a call that holds only the other.
     */
    private static final ReentrantReadWriteLock recordLock = new ReentrantReadWriteLock();

    /**
     * 插入日志數據。
     * @param context 上下文。
     * @param log 日志對象。
     * @return true為插入成功，false為插入失敗。
     */
    public static boolean insertLog(Context context, LogEntry log) {
        boolean isSuccess = false;
        // A null context returns false without touching the database.
        if (context != null) {
            ContentValues values = logEntryToValues(log);
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                // Starts at -1, the value insert returns when no row was added, so the check below
                // treats that result as failure.
                long id = -1;
                try {
                    // The lock covers only the insert; getInstance above runs outside it.
                    recordLock.writeLock().lock();
                    // A null nullColumnHack is enough here because values always carries three
                    // columns.
                    id = database.insert(decodeString(637, 656, 6035), null, values);
                } finally {
                    recordLock.writeLock().unlock();
                }
                if (-1 != id) {
                    isSuccess = true;
                }
            } catch (Exception e) {
                // Any exception from getInstance or insert is logged at debug level and becomes a
                // false result instead of propagating.
                Logger.d(decodeString(656, 665, 6786), decodeString(665, 686, 1740), e);
            }
        }
        return isSuccess;
    }

    /**
     * 轉換日志對象為鍵值集合。
     * @param log 傳入的參數。
     * @return ContentValues: 保存關聯值的類。
     */
    private static ContentValues logEntryToValues(LogEntry log) {
        // Maps only title, detail and count; id is left out, so insertLog lets the database assign
        // it and updateRecord keeps it out of the values and uses it only as the where argument.
        ContentValues values = new ContentValues();
        values.put(decodeString(89, 97, 7104), log.title);
        values.put(decodeString(97, 108, 7457), log.detail);
        values.put(decodeString(108, 121, 7351), log.count);
        return values;
    }

    /**
     * 根據關鍵字和時間刪除數據。
     * @param context 上下文。
     * @param key 關鍵字。
     * @param time 時間戳。
     * @return 返回刪除的條數。
     */
    public static int deleteByKeyAndTime(Context context, String key, long time) {
        // -1 means not attempted or failed, which keeps it distinct from a successful delete that
        // matched zero rows.
        int delCount = -1;
        if (context != null || time > 0 || !StringUtil2.isEmpty(key)) {
            // The where clause is built by joining a decoded prefix, the raw key, a decoded middle
            // fragment and the decimal digits of time; delete is then called with null whereArgs,
            // so the clause is used exactly as built. Example: key k1 and time 42 give prefix + k1
            // + middle + 42.
            String whereClause = decodeString(0, 13, 3904) + key + decodeString(13, 32, 3500) + time;
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                try {
                    entryLock.writeLock().lock();
                    // delete returns the number of rows removed; an exception here is swallowed by
                    // the inner catch, leaving delCount at -1 and skipping the log call below.
                    delCount = database.delete(decodeString(32, 49, 1642), whereClause, null);
                } catch (Exception e) {
                    // 刪除失敗時不記錄日志，返回-1
                } finally {
                    entryLock.writeLock().unlock();
                }
            } catch (Exception e) {
                // Only failures outside the locked section, such as one from getInstance, reach
                // this log call.
                Logger.d(decodeString(49, 58, 4608), decodeString(58, 89, 2907), e);
            }
        }
        return delCount;
    }

    /**
     * 插入事件數據。
     * @param context 上下文。
     * @param entry 數據類對象。
     * @return 若為true則插入成功。
     */
    public static boolean insertEntry(Context context, StatEntry entry) {
        boolean isSuccess = false;
        // Unlike insertLog, both context and entry must be non-null. entryToValues runs before the
        // lock is taken and may rewrite entry.eventHead and entry.eventBody on the caller's
        // object.
        if (context != null && entry != null) {
            ContentValues values = entryToValues(context, entry);
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                long id = -1;
                try {
                    entryLock.writeLock().lock();
                    id = database.insert(decodeString(686, 703, 718), null, values);
                } finally {
                    entryLock.writeLock().unlock();
                }
                if (-1 != id) {
                    isSuccess = true;
                }
            } catch (Exception e) {
                Logger.d(decodeString(703, 712, 7839), decodeString(712, 732, 3663), e);
            }
        }
        return isSuccess;
    }

    /**
     * 根據關鍵字 List<String> 刪除數據對象。
     * @param context 上下文。
     * @param keys 關鍵字。
     * @return 若為true則刪除成功。
     */
    public static boolean deleteByKeys(Context context, List<String> keys) {
        boolean isSuccess = false;
        if (context != null) {
            String clause = "";
            // A null or empty list selects a separate statement that is decoded whole, instead of
            // appending a key list; for an empty list toSqlList would contribute only its opening
            // and closing characters.
            if (keys == null || keys.size() == 0) {
                clause = decodeString(782, 813, 1063);
            } else {
                // The keys are spliced into the statement text by toSqlList as they are. Example:
                // keys [a, b] give the decoded prefix, then the opening character, a, the
                // separator, b and the closing character.
                clause = decodeString(732, 782, 772) + toSqlList(keys);
            }
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                try {
                    recordLock.writeLock().lock();
                    // execSQL returns nothing, so success means only that the statement did not
                    // throw; a thrown error is swallowed by the inner catch and leaves isSuccess
                    // false without any log entry.
                    database.execSQL(clause);
                    isSuccess = true;
                } catch (Exception e) {
                    // 執行失敗時不記錄日志，返回false
                } finally {
                    recordLock.writeLock().unlock();
                }
            } catch (Exception e) {
                Logger.d(decodeString(813, 822, 8643), decodeString(822, 854, 4455), e);
            }
        }
        return isSuccess;
    }

    /**
     * 根據關鍵字查詢記錄。
     * @param context 上下文。
     * @param key 關鍵字。
     * @return 查詢到的記錄，無則為null。
     */
    public static LogEntry queryRecord(Context context, String key) {
        LogEntry record = null;
        if (context != null && key != null) {
            // The statement is decoded whole, and key is passed through selectArgs as its single
            // bound argument rather than being joined into the text.
            String selectSql = decodeString(959, 1012, 5168);
            String[] selectArgs = new String[] { key };
            Cursor cursor = null;
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                try {
                    // The read lock is held only while rawQuery runs; the rows are read from the
                    // cursor after it has been released.
                    recordLock.readLock().lock();
                    cursor = database.rawQuery(selectSql, selectArgs);
                } finally {
                    recordLock.readLock().unlock();
                }
                // Only the first row is used. An empty result fails getCount before moveToFirst is
                // called, leaving record null.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    record = new LogEntry();
                    // The row id is read back here, so a record returned by this method can be
                    // passed to updateRecord, which matches on log.id.
                    record.id = cursor.getInt(cursor.getColumnIndex(decodeString(1012, 1014, 1932)));
                    record.title = cursor.getString(cursor.getColumnIndex(decodeString(1014, 1022, 6939)));
                    record.detail = cursor.getString(cursor.getColumnIndex(decodeString(1022, 1033, 8684)));
                    record.count = cursor.getInt(cursor.getColumnIndex(decodeString(1033, 1046, 8386)));
                }
            } catch (Exception e) {
                Logger.d(decodeString(1046, 1055, 2018), decodeString(1055, 1075, 7610), e);
            } finally {
                // Runs on every path once a cursor exists, including when reading a column throws,
                // so the cursor is never left open.
                if (cursor != null) {
                    closeCursor(cursor);
                }
            }
        }
        return record;
    }

    /**
     * 更新記錄
     * @param context 上下文。
     * @param log 記錄對象。
     * @return 若為true則更新成功。
     */
    public static boolean updateRecord(Context context, LogEntry log) {
        // Starts true and is cleared only by a null argument or an exception; the row count
        // returned by update is not inspected, so an id that matches no row still yields true.
        boolean isSuccess = true;
        if (context != null && log != null) {
            String whereClause = decodeString(1075, 1082, 9227);
            // log.id is converted to a string and passed as the single where argument.
            String[] whereArgs = new String[] { String.valueOf(log.id) };
            ContentValues values = logEntryToValues(log);
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                try {
                    recordLock.writeLock().lock();
                    database.update(decodeString(1082, 1101, 7948), values, whereClause, whereArgs);
                } finally {
                    recordLock.writeLock().unlock();
                }
            } catch (Exception e) {
                isSuccess = false;
                Logger.d(decodeString(1101, 1110, 4601), decodeString(1110, 1131, 5228), e);
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 更新事件數據。
     * @param context 上下文。
     * @param entry 數據類對象。
     * @return 若為true則更新成功。
     */
    public static boolean updateEntry(Context context, StatEntry entry) {
        // Same flow as updateRecord, but under entryLock and with entryToValues, which also
        // refreshes the head and body strings from their JSON objects when fullFill is 1.
        boolean isSuccess = true;
        if (context != null && entry != null) {
            String whereClause = decodeString(1131, 1138, 5723);
            String[] whereArgs = new String[] { String.valueOf(entry.id) };
            ContentValues values = entryToValues(context, entry);
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                try {
                    entryLock.writeLock().lock();
                    database.update(decodeString(1138, 1155, 7801), values, whereClause, whereArgs);
                } finally {
                    entryLock.writeLock().unlock();
                }
            } catch (Exception e) {
                isSuccess = false;
                Logger.d(decodeString(1155, 1164, 6623), decodeString(1164, 1184, 7721), e);
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 數據包裝類轉換為 ContentValues
     * @param context 上下文。
     * @param entry 數據類對象。
     * @return ContentValues，轉換後的集合。
     */
    private static ContentValues entryToValues(Context context, StatEntry entry) {
        // When fullFill is 1, the toString output of the JSON objects replaces eventHead and
        // eventBody on the passed entry itself before encryption. A null JSON object leaves the
        // matching string as it was.
        if (1 == entry.fullFill) {
            if (entry.eventHeadJson != null) {
                entry.eventHead = entry.eventHeadJson.toString();
            }
            if (entry.eventBodyJson != null) {
                entry.eventBody = entry.eventBodyJson.toString();
            }
        }
        // id is not included, so inserts receive a database-assigned id and updates keep the row's
        // existing id.
        ContentValues values = new ContentValues();
        values.put(decodeString(1184, 1192, 1341), entry.originalEvent);
        values.put(decodeString(1192, 1198, 4729), entry.traceInfo);
        values.put(decodeString(1198, 1201, 3847), entry.ext);
        values.put(decodeString(1201, 1209, 9621), entry.account);
        values.put(decodeString(1209, 1219, 7089), entry.insertTime);
        // Only the three event fields go through StatRecord.encryptContent; fromCursor reverses
        // this with decryptContent for the same three columns.
        values.put(decodeString(1219, 1235, 1203), StatRecord.encryptContent(context, entry.eventHead));
        values.put(decodeString(1235, 1251, 2291), StatRecord.encryptContent(context, entry.eventBody));
        values.put(decodeString(1251, 1268, 9173), StatRecord.encryptContent(context, entry.eventExt));
        values.put(decodeString(1268, 1279, 4599), entry.fullFill);
        return values;
    }

    /**
     * 執行查詢並返回第一行第一列的整數值，失敗時返回0。
     * @param context 上下文。
     * @param sql 拼接到查詢語句中的內容。
     * @return 查詢結果。
     */
    public static Integer queryIntValue(Context context, String sql) {
        // The caller's sql text is placed between a decoded prefix and a one-character decoded
        // suffix, so it becomes part of the statement as given. There is no null check on context
        // here, unlike the other public methods.
        StringBuilder selectSql = new StringBuilder(decodeString(367, 424, 10093));
        selectSql.append(sql).append(decodeString(424, 425, 8193));
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DatabaseHelper.getInstance(context);
            // Takes the write lock rather than the read lock and holds it until the finally block,
            // so for the whole query it excludes every other caller of entryLock, readers
            // included.
            entryLock.writeLock().lock();
            cursor = database.rawQuery(selectSql.toString(), null);
            // The result of moveToFirst is not checked; on an empty result getInt throws and the
            // catch returns 0, so a 0 result may be a stored zero or a failure.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            Logger.d(decodeString(425, 434, 8830), decodeString(434, 461, 8371), e);
            return 0;
        } finally {
            // The unlock and closeCursor run on both the success and failure paths; closeCursor
            // accepts a null cursor.
            entryLock.writeLock().unlock();
            closeCursor(cursor);
        }
    }

    /**
     * 根据条件查询一条数据。
     * @param context 上下文。
     * @param appId 查询条件。
     * @param key 关键字。
     * @param count 查询条件。
     * @return 查询到的数据，无则为null。
     */
    public static StatEntry queryEntry(Context context, String appId, String key, String count) {
        StatEntry entry = null;
        // All four arguments must be non-null; any null returns null without running the query.
        if (context != null && appId != null && key != null && count != null) {
            String selectSql = decodeString(261, 339, 9657);
            // Arguments are bound in the order appId, count, key, which differs from the order of
            // the method's parameters.
            String[] selectArgs = new String[] { appId, count, key };
            Cursor cursor = null;
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                try {
                    entryLock.readLock().lock();
                    cursor = database.rawQuery(selectSql, selectArgs);
                } finally {
                    entryLock.readLock().unlock();
                }
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // Only the first matching row is converted, even if the query returns more.
                    entry = fromCursor(context, cursor);
                }
            } catch (Exception e) {
                Logger.d(decodeString(339, 348, 3338), decodeString(348, 367, 3156), e);
            } finally {
                if (cursor != null) {
                    closeCursor(cursor);
                }
            }
        }
        return entry;
    }

    /**
     * 查询所有数据。
     * @param context 上下文。
     * @return List<String>
     */
    public static List<String> queryStrings(Context context) {
        Cursor cursor = null;
        // Stays null rather than becoming an empty list when the query returns no rows or fails.
        List<String> keyList = null;
        if (context != null) {
            // The statement is decoded whole and takes no bound arguments.
            String querySql = decodeString(467, 509, 402);
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                try {
                    entryLock.readLock().lock();
                    cursor = database.rawQuery(querySql, null);
                } finally {
                    entryLock.readLock().unlock();
                }
                String key;
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    keyList = new ArrayList<String>();
                    // A do-while is used because moveToFirst has already placed the cursor on the
                    // first row, which must be read before moveToNext is called.
                    do {
                        // Reads a single column per row; its index is looked up again on every
                        // iteration.
                        key = cursor.getString(cursor.getColumnIndex(decodeString(509, 512, 3267)));
                        keyList.add(key);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.d(decodeString(512, 521, 8280), decodeString(521, 543, 2941), e);
            } finally {
                if (cursor != null) {
                    closeCursor(cursor);
                }
            }
        }
        return keyList;
    }

    /**
     * 根据Key 查询数据。
     * @param context 上下文。
     * @param appId 查询条件。
     * @param keys key值
     * @return 查询到的数据列表，无则为null。
     */
    public static List<StatEntry> queryEntries(Context context, String appId, String keys) {
        // Null when an argument is null, the query returns no rows, or an exception occurs.
        List<StatEntry> entries = null;
        if (context != null && appId != null && keys != null) {
            String selectSql = decodeString(543, 606, 7292);
            // keys is bound as one string argument, so it is passed to the statement as a single
            // value.
            String[] selectArgs = new String[] { appId, keys };
            Cursor cursor = null;
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                try {
                    entryLock.readLock().lock();
                    cursor = database.rawQuery(selectSql, selectArgs);
                } finally {
                    entryLock.readLock().unlock();
                }
                StatEntry entry = null;
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    entries = new ArrayList<StatEntry>();
                    do {
                        // Each row is converted through fromCursor, so every entry comes back
                        // decrypted and, where fullFill is 1, with its JSON objects rebuilt.
                        entry = fromCursor(context, cursor);
                        entries.add(entry);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.d(decodeString(606, 615, 4350), decodeString(615, 637, 7767), e);
            } finally {
                if (cursor != null) {
                    closeCursor(cursor);
                }
            }
        }
        return entries;
    }

    /**
     * 从游标的当前行读取数据，转换为StatEntry。
     * @param context 上下文。
     * @param cursor 数据库查询返回的接口。
     * @return StatEntry 从游标中获取的事件类。
     */
    private static StatEntry fromCursor(Context context, Cursor cursor) {
        // Reads the current row only and never moves the cursor; queryEntry and queryEntries
        // handle positioning.
        StatEntry entry = new StatEntry();
        entry.id = cursor.getInt(cursor.getColumnIndex(decodeString(121, 123, 1652)));
        entry.originalEvent = cursor.getString(cursor.getColumnIndex(decodeString(123, 131, 8280)));
        entry.traceInfo = cursor.getString(cursor.getColumnIndex(decodeString(131, 137, 2297)));
        entry.ext = cursor.getString(cursor.getColumnIndex(decodeString(137, 140, 6633)));
        entry.account = cursor.getString(cursor.getColumnIndex(decodeString(140, 148, 8687)));
        entry.insertTime = cursor.getLong(cursor.getColumnIndex(decodeString(148, 158, 6688)));
        // The three event columns are decrypted with StatRecord.decryptContent, mirroring the
        // encryption in entryToValues.
        entry.eventHead = StatRecord.decryptContent(context, cursor.getString(cursor.getColumnIndex(decodeString(158, 174, 9152))));
        entry.eventBody = StatRecord.decryptContent(context, cursor.getString(cursor.getColumnIndex(decodeString(174, 190, 2863))));
        entry.eventExt = StatRecord.decryptContent(context, cursor.getString(cursor.getColumnIndex(decodeString(190, 207, 7620))));
        entry.fullFill = cursor.getInt(cursor.getColumnIndex(decodeString(207, 218, 5043)));
        // When fullFill is 1 the decrypted head and body are parsed back into JSON objects. If the
        // head parses but the body does not, eventHeadJson stays set and eventBodyJson stays null;
        // the error is logged without the exception and the entry is still returned.
        if (1 == entry.fullFill) {
            try {
                entry.eventHeadJson = new JSONObject(entry.eventHead);
                entry.eventBodyJson = new JSONObject(entry.eventBody);
            } catch (JSONException e) {
                Logger.d(decodeString(218, 227, 7427), decodeString(227, 261, 2845));
            }
        }
        return entry;
    }

    /**
     * Null and already-closed cursors are ignored, so it can be called from any finally block
     * without extra checks.
     */
    private static void closeCursor(Cursor cursor) {
        if (!(cursor == null) && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 数组转换为sql语句。
     * @param ids Integer数组。
     * @return 转换后的字符串。
     */
    private static String toSqlArray(Integer[] ids) {
        // A null array yields an empty string; otherwise the ids are joined by a decoded separator
        // between decoded opening and closing characters. Example: {3, 7} gives opening, 3,
        // separator, 7, closing, while an empty array gives just opening and closing.
        StringBuilder builder = new StringBuilder();
        if (ids != null) {
            builder.append(decodeString(464, 465, 7224));
            for (int i = 0; i < ids.length; i++) {
                builder.append(ids[i]);
                // Skips the separator after the last element so the list has one fewer separator
                // than elements.
                if (i != ids.length - 1) {
                    builder.append(decodeString(465, 466, 9543));
                }
            }
            builder.append(decodeString(466, 467, 627));
        }
        return builder.toString();
    }

    /**
     * String counterpart of toSqlArray: keys are appended as they are, with no quoting added,
     * between their own decoded opening, separator and closing characters, and a null list gives
     * an empty string.
     */
    private static String toSqlList(List<String> keys) {
        StringBuilder builder = new StringBuilder();
        if (keys != null) {
            builder.append(decodeString(461, 462, 6062));
            for (int i = 0; i < keys.size(); i++) {
                builder.append(keys.get(i));
                if (i != keys.size() - 1) {
                    builder.append(decodeString(462, 463, 3647));
                }
            }
            builder.append(decodeString(463, 464, 5186));
        }
        return builder.toString();
    }

    /**
     * 根据id 删除。
     * @param context 上下文。
     * @param ids 待删除的数据。
     * @return 是否删除成功。
     */
    public static boolean deleteByIds(Context context, Integer[] ids) {
        boolean isSuccess = false;
        if (context != null) {
            String clause = "";
            // A null or empty array selects a separate statement decoded whole instead of
            // appending an id list.
            if (ids == null || ids.length == 0) {
                clause = decodeString(896, 925, 4858);
            } else {
                clause = decodeString(854, 896, 1431) + toSqlArray(ids);
            }
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context);
                try {
                    entryLock.writeLock().lock();
                    // As in deleteByKeys, success only means execSQL did not throw; a failure
                    // inside the lock is swallowed without logging.
                    database.execSQL(clause);
                    isSuccess = true;
                } catch (Exception e) {
                    // 执行失败时不记录日志，返回false
                } finally {
                    entryLock.writeLock().unlock();
                }
            } catch (Exception e) {
                Logger.d(decodeString(925, 934, 4589), decodeString(934, 959, 1576), e);
            }
        }
        return isSuccess;
    }

    /**
     * Rebuilds a string by XOR-ing each charTable element in the half-open range from start to end
     * with key and casting the result to char. Example: start 461 and end 462 give a one-character
     * string; equal bounds give an empty string, end below start throws
     * NegativeArraySizeException, and a range past the table throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] buff = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buff[i] = (char) (charTable[start + i] ^ key);
        }
        return new String(buff);
    }

    /**
     * Source data for decodeString. Each call reads a fixed index range with its own key, and the
     * ranges used in this class sit back to back, so inserting or removing an element would shift
     * every later range.
     */
    private static short[] charTable = {3845, 3862, 3845, 3854, 3860, 3871, 3849, 3844, 3936, 3881, 3886, 3936, 3944, 3461,
            3468, 3565, 3554, 3560, 3468, 3561, 3578, 3561, 3554, 3576, 3571, 3576, 3557, 3553, 3561, 3468, 3472, 3468,
            1566, 1589, 1547, 1545, 1561, 1589, 1561, 1566, 1589, 1550, 1544, 1589, 1545, 1547, 1545, 1538, 1551, 4691,
            4692, 4676, 4674, 4693, 4724, 4713, 4716, 4723, 2847, 2878, 2871, 2878, 2863, 2878, 2824, 2863, 2874, 2863,
            2834, 2863, 2878, 2870, 2846, 2869, 2863, 2866, 2863, 2850, 2841, 2850, 2846, 2861, 2878, 2869, 2863, 2831,
            2866, 2870, 2878, 7042, 7041, 7060, 7043, 7048, 7071, 7049, 7044, 7520, 7522, 7538, 7550, 7537, 7534, 7538,
            7550, 7528, 7525, 7538, 7410, 7409, 7409, 7410, 7412, 7395, 7422, 7393, 7410, 7400, 7395, 7414, 7408, 1597,
            1584, 8221, 8206, 8221, 8214, 8204, 8199, 8209, 8220, 2232, 2234, 2218, 2214, 2224, 2237, 6588, 6587, 6565,
            8621, 8622, 8635, 8620, 8615, 8624, 8614, 8619, 6757, 6774, 6757, 6766, 6772, 6783, 6772, 6761, 6765, 6757,
            9096, 9093, 9089, 9092, 9119, 9098, 9107, 9103, 9102, 9119, 9107, 9108, 9106, 9097, 9102, 9095, 2925, 2912,
            2923, 2934, 2928, 2917, 2940, 2912, 2913, 2928, 2940, 2939, 2941, 2918, 2913, 2920, 7553, 7570, 7553, 7562,
            7568, 7579, 7566, 7575, 7563, 7562, 7579, 7575, 7568, 7574, 7565, 7562, 7555, 5094, 5091, 5119, 5116, 5106,
            5111, 5100, 5095, 5098, 5091, 5110, 7504, 7511, 7495, 7489, 7510, 7543, 7530, 7535, 7536, 2938, 2936, 2921,
            2894, 2921, 2940, 2921, 2900, 2921, 2936, 2928, 2904, 2931, 2921, 2932, 2921, 2916, 2907, 2927, 2930, 2928,
            2910, 2920, 2927, 2926, 2930, 2927, 2877, 2936, 2927, 2927, 2930, 2927, 2876, 9674, 9692, 9685, 9692, 9690,
            9677, 9625, 9619, 9625, 9695, 9675, 9686, 9684, 9625, 9677, 9702, 9688, 9690, 9674, 9702, 9674, 9677, 9702,
            9693, 9691, 9702, 9690, 9688, 9690, 9681, 9692, 9625, 9678, 9681, 9692, 9675, 9692, 9625, 9724, 9711, 9724,
            9719, 9709, 9702, 9712, 9725, 9625, 9604, 9625, 9606, 9625, 9688, 9687, 9693, 9625, 9708, 9707, 9717, 9625,
            9604, 9625, 9606, 9625, 9688, 9687, 9693, 9625, 9720, 9722, 9706, 9702, 9712, 9725, 9625, 9604, 9625, 9606,
            9625, 3417, 3422, 3406, 3400, 3423, 3454, 3427, 3430, 3449, 3109, 3105, 3121, 3110, 3117, 3079, 3104, 3125,
            3104, 3101, 3104, 3121, 3129, 3089, 3130, 3104, 3133, 3104, 3117, 10014, 9992, 9985, 9992, 9998, 10009,
            10061, 9998, 9986, 10008, 9987, 10009, 10053, 10055, 10052, 10061, 9995, 10015, 9986, 9984, 10061, 10009,
            10034, 9996, 9998, 10014, 10034, 10014, 10009, 10034, 9993, 9999, 10034, 9998, 9996, 9998, 9989, 9992,
            10061, 10010, 9989, 9992, 10015, 9992, 10061, 10024, 10043, 10024, 10019, 10041, 10034, 10020, 10025, 10061,
            10064, 10061, 10058, 8230, 8749, 8746, 8762, 8764, 8747, 8714, 8727, 8722, 8717, 8386, 8390, 8406, 8385,
            8394, 8434, 8415, 8415, 8416, 8391, 8402, 8391, 8442, 8391, 8406, 8414, 8438, 8413, 8391, 8410, 8391, 8394,
            8432, 8412, 8390, 8413, 8391, 6022, 3603, 5227, 7184, 9579, 602, 481, 503, 510, 503, 497, 486, 434, 502,
            507, 481, 486, 507, 508, 497, 486, 434, 455, 448, 478, 434, 500, 480, 509, 511, 434, 486, 461, 499, 497,
            481, 461, 481, 486, 461, 502, 496, 461, 497, 499, 497, 506, 503, 3222, 3217, 3215, 8203, 8204, 8220, 8218,
            8205, 8236, 8241, 8244, 8235, 2828, 2824, 2840, 2831, 2820, 2876, 2833, 2833, 2862, 2825, 2844, 2825, 2868,
            2825, 2840, 2832, 2872, 2835, 2825, 2836, 2825, 2820, 7183, 7193, 7184, 7193, 7199, 7176, 7260, 7254, 7260,
            7194, 7182, 7187, 7185, 7260, 7176, 7203, 7197, 7199, 7183, 7203, 7183, 7176, 7203, 7192, 7198, 7203, 7199,
            7197, 7199, 7188, 7193, 7260, 7179, 7188, 7193, 7182, 7193, 7260, 7225, 7210, 7225, 7218, 7208, 7203, 7221,
            7224, 7260, 7233, 7260, 7235, 7260, 7229, 7218, 7224, 7260, 7209, 7214, 7216, 7260, 7233, 7260, 7235, 7260,
            4269, 4266, 4282, 4284, 4267, 4234, 4247, 4242, 4237, 7718, 7714, 7730, 7717, 7726, 7702, 7739, 7739, 7684,
            7715, 7734, 7715, 7710, 7715, 7730, 7738, 7698, 7737, 7715, 7742, 7715, 7726, 6119, 6092, 6112, 6119, 6130,
            6119, 6092, 6129, 6130, 6119, 6128, 6139, 6092, 6134, 6141, 6119, 6138, 6119, 6122, 6865, 6870, 6854, 6848,
            6871, 6902, 6891, 6894, 6897, 1701, 1698, 1727, 1705, 1726, 1720, 1695, 1720, 1709, 1720, 1678, 1709, 1720,
            1711, 1700, 1673, 1698, 1720, 1701, 1720, 1717, 698, 657, 687, 685, 701, 657, 701, 698, 657, 682, 684, 657,
            685, 687, 685, 678, 683, 7884, 7883, 7899, 7901, 7882, 7915, 7926, 7923, 7916, 3622, 3617, 3644, 3626, 3645,
            3643, 3612, 3643, 3630, 3643, 3590, 3643, 3626, 3618, 3594, 3617, 3643, 3622, 3643, 3638, 864, 865, 872,
            865, 880, 865, 804, 866, 886, 875, 873, 804, 880, 859, 887, 880, 869, 880, 859, 870, 869, 880, 871, 876,
            859, 865, 874, 880, 877, 880, 893, 804, 883, 876, 865, 886, 865, 804, 838, 837, 848, 839, 844, 859, 845,
            832, 804, 877, 874, 804, 1091, 1090, 1099, 1090, 1107, 1090, 1031, 1089, 1109, 1096, 1098, 1031, 1107, 1144,
            1108, 1107, 1094, 1107, 1144, 1093, 1094, 1107, 1092, 1103, 1144, 1090, 1097, 1107, 1102, 1107, 1118, 8592,
            8599, 8583, 8577, 8598, 8631, 8618, 8623, 8624, 4355, 4354, 4363, 4354, 4371, 4354, 4404, 4371, 4358, 4371,
            4389, 4358, 4371, 4356, 4367, 4386, 4361, 4371, 4366, 4371, 4382, 4372, 4389, 4382, 4389, 4358, 4371, 4356,
            4367, 4398, 4355, 4372, 1523, 1522, 1531, 1522, 1507, 1522, 1463, 1521, 1509, 1528, 1530, 1463, 1507, 1480,
            1526, 1524, 1508, 1480, 1508, 1507, 1480, 1523, 1525, 1480, 1524, 1526, 1524, 1535, 1522, 1463, 1504, 1535,
            1522, 1509, 1522, 1463, 1502, 1491, 1463, 1534, 1529, 1463, 4766, 4767, 4758, 4767, 4750, 4767, 4826, 4764,
            4744, 4757, 4759, 4826, 4750, 4773, 4763, 4761, 4745, 4773, 4745, 4750, 4773, 4766, 4760, 4773, 4761, 4763,
            4761, 4754, 4767, 4542, 4537, 4521, 4527, 4536, 4505, 4484, 4481, 4510, 1612, 1613, 1604, 1613, 1628, 1613,
            1659, 1628, 1609, 1628, 1633, 1628, 1613, 1605, 1645, 1606, 1628, 1601, 1628, 1617, 1642, 1617, 1633, 1612,
            1627, 5187, 5205, 5212, 5205, 5203, 5188, 5136, 5146, 5136, 5206, 5186, 5215, 5213, 5136, 5188, 5231, 5187,
            5188, 5201, 5188, 5231, 5202, 5201, 5188, 5203, 5208, 5231, 5205, 5214, 5188, 5209, 5188, 5193, 5136, 5191,
            5208, 5205, 5186, 5205, 5136, 5234, 5233, 5220, 5235, 5240, 5231, 5241, 5236, 5136, 5133, 5136, 5135, 5136,
            1989, 1992, 7001, 7002, 6991, 7000, 6995, 6980, 6994, 7007, 8621, 8623, 8639, 8627, 8636, 8611, 8639, 8627,
            8613, 8616, 8639, 8327, 8324, 8324, 8327, 8321, 8342, 8331, 8340, 8327, 8349, 8342, 8323, 8325, 1969, 1974,
            1958, 1952, 1975, 1942, 1931, 1934, 1937, 7627, 7631, 7647, 7624, 7619, 7657, 7630, 7643, 7630, 7672, 7643,
            7630, 7641, 7634, 7679, 7636, 7630, 7635, 7630, 7619, 9282, 9295, 9259, 9270, 9259, 9268, 9259, 8056, 8019,
            8063, 8056, 8045, 8056, 8019, 8046, 8045, 8056, 8047, 8036, 8019, 8041, 8034, 8056, 8037, 8056, 8053, 4522,
            4525, 4541, 4539, 4524, 4493, 4496, 4501, 4490, 5145, 5148, 5128, 5133, 5144, 5129, 5183, 5144, 5133, 5144,
            5166, 5133, 5144, 5135, 5124, 5161, 5122, 5144, 5125, 5144, 5141, 5650, 5663, 5755, 5734, 5755, 5732, 5755,
            7693, 7718, 7704, 7706, 7690, 7718, 7690, 7693, 7718, 7709, 7707, 7718, 7706, 7704, 7706, 7697, 7708, 6540,
            6539, 6555, 6557, 6538, 6571, 6582, 6579, 6572, 7772, 7769, 7757, 7752, 7773, 7756, 7802, 7773, 7752, 7773,
            7776, 7773, 7756, 7748, 7788, 7751, 7773, 7744, 7773, 7760, 1400, 1387, 1400, 1395, 1385, 1378, 1396, 1401,
            4664, 4666, 4650, 4646, 4656, 4669, 3922, 3925, 3915, 9687, 9684, 9665, 9686, 9693, 9674, 9692, 9681, 7156,
            7143, 7156, 7167, 7141, 7150, 7141, 7160, 7164, 7156, 1275, 1270, 1266, 1271, 1260, 1273, 1248, 1276, 1277,
            1260, 1248, 1255, 1249, 1274, 1277, 1268, 2225, 2236, 2231, 2218, 2220, 2233, 2208, 2236, 2237, 2220, 2208,
            2215, 2209, 2234, 2237, 2228, 9104, 9091, 9104, 9115, 9089, 9098, 9119, 9094, 9114, 9115, 9098, 9094, 9089,
            9095, 9116, 9115, 9106, 4514, 4519, 4539, 4536, 4534, 4531, 4520, 4515, 4526, 4519, 4530};
}
