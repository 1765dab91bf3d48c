package app.metrics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Helper to access the database. Singleton pattern.
 * <p>Design
 * <ul>
 *     <li>Singleton</li>
 * </ul>
 * </p>
 */
public class DbStore {

    /** The singleton object. */
    private static class InstanceHolder {
        private static final DbStore INSTANCE = new DbStore();
    }

    /** The application context. */
    private static Context  appContext;

    private static short[] wordList = {};

    private static String getString(int from, int to, int mod) {
        StringBuilder wordBuild = new StringBuilder();
        for (int i = from; i < to; i++) {
            wordBuild.append((char) (wordList[i] ^ mod));
        }
        return wordBuild.toString();
    }

    /** Singleton constructor. */
    private DbStore() {
        final Context context = appContext;
    }

    /**
     * Gets the singleton instance.
     * @return the singleton object.
     */
    public static DbStore getInstance(Context context) {
        appContext = context;
        return InstanceHolder.INSTANCE;
    }

    /**
     * Load the content from DB to JSON Object.
     * @return JSON object.
     */
    public JSONObject readJson() {
        try {
            final SQLiteDatabase db = DbHelper.getInstance(appContext).openReadable();
            return DbUtils.loadGroupedRecords(db);
        } catch (Exception ex) {
            Logger.error(getString(0, 21, 5761));
        } finally {
            DbHelper.getInstance(appContext).release();
        }
        return null;
    }

    /**
     * Compares the stored value with the current slot id and then either rebuilds
     * the table or loads the records into the callback.
     *
     */
    public void syncByDate(Callback2 callback) {
        try {
            final SQLiteDatabase db = DbHelper.getInstance(appContext).openReadable();

            // get db version
            final String currentId = DbUtils.queryLastValue(db);
            final String lastId = TimeUtil.getSlotId(System.currentTimeMillis());
            if (currentId.equals(getString(21, 22, 7489))) {
                callback.onResult(getString(22, 27, 444), false);
            } else {
                if (!currentId.equals(lastId)) {
                    DbUtils.rebuildTable(db, callback);
                } else {
                    DbUtils.loadAllRecords(db, callback);
                }
            }
        } catch (Exception ex) {
            callback.onResult(false, false);
            Logger.error(getString(27, 46, 2537));
        } finally {
            DbHelper.getInstance(appContext).release();
        }
    }

    /**
     * Stores the given keys.
     * @param  list The keys encoded as strings.
     */
    public void queryByKeys(Callback2 callback, List<String> list) {
        try {
            SQLiteDatabase writeDb = DbHelper.getInstance(appContext).openWritable();
            DbUtils.replaceStrings(callback, writeDb, list);
        } catch (Exception ex) {
            Logger.error(getString(114, 142, 5303));
        } finally {
            DbHelper.getInstance(appContext).release();
        }
    }

    /**
     * Saves the current usage metrics.
     *
     * @param  entries The combination of key and values to be saved.
     */
    public void saveEntries(Callback2 callback, Map<List<String>, CacheItem> entries) {
        try {
            SQLiteDatabase writeDb = DbHelper.getInstance(appContext).openWritable();
            DbUtils.insertAll(writeDb, entries.values());
            callback.onResult(getString(142, 149, 870), false);
        } catch (Exception ex) {
            Logger.error(getString(149, 168, 2537));
        } finally {
            DbHelper.getInstance(appContext).release();
        }
    }

    /**
     * Updates the session id value in database.
     *
     * @param  sessionId The session id to be updated
     * @param  lastUpdate The last update time in millis.
     * @param  date The current date stamp in millis.
     */
    public void saveSession(Callback2 callback, String sessionId, long lastUpdate, long date) {
        try {
            SQLiteDatabase writeDb = DbHelper.getInstance(appContext).openWritable();
            DbUtils.recordVersion(writeDb, sessionId, lastUpdate, date);
            callback.onResult(getString(46, 53, 6018), false);
        } catch (Exception ex) {
            Logger.error(getString(53, 114, 9400));
        } finally {
            DbHelper.getInstance(appContext).release();
        }
    }

    /**
     * Resets the tables.
     * @param  flag true or false.
     */
    public void setOptOut(Callback2 callback ,boolean flag) {
        try {
            SQLiteDatabase writeDb = DbHelper.getInstance(appContext).openWritable();
            DbUtils.resetTables(writeDb, flag, callback);
        } catch (Exception ex) {
            Logger.error(getString(168, 193, 2485));
        } finally {
            DbHelper.getInstance(appContext).release();
        }

    }

    /**
     * Loads the stored keys from the database.
     * @return list The stored keys.
     */
    public List<String> readKeys() {
        try {
            SQLiteDatabase db = DbHelper.getInstance(appContext).openReadable();
            return DbUtils.loadStrings(db);
        } catch (Exception ex) {
            Logger.error(getString(193, 217, 8806));
        } finally {
            DbHelper.getInstance(appContext).release();
        }
        return null;
    }

    /**
     * Returns a snapshot of the stored data.
     * @return JSON object.
     */
    public JSONObject readSnapshot(Callback2 callback) {
        try {
            final SQLiteDatabase db = DbHelper.getInstance(appContext).openReadable();
            return DbUtils.loadGroupedJson(callback ,db);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DbHelper.getInstance(appContext).release();
        }
        return null;
    }

    /**
     * Stores the given attributes in database.
     *
     * @param updatedMap The map of attributes to store.
     */
    public void saveAttributes(Callback2 callback, Map<String, AttributeItem> updatedMap) {
        try {
            SQLiteDatabase writeDb = DbHelper.getInstance(appContext).openWritable();
            DbUtils.flushCounters(writeDb, updatedMap, callback);
        } catch (Exception ex) {
            Logger.error(getString(217, 251, 1050));
        } finally {
            DbHelper.getInstance(appContext).release();
        }
    }

    /**
     * Saves the current entries.
     *
     * @param entries The combination of key and values to be saved.
     */
    public void saveEvents(Callback2 callback, Map<List<String>, CacheItem> entries) {
        try {
            SQLiteDatabase writeDb = DbHelper.getInstance(appContext).openWritable();
            DbUtils.insertAllAndNotify(callback, writeDb, entries.values());
        } catch (Exception ex) {
            Logger.error(getString(251, 268, 3013));
        } finally {
            DbHelper.getInstance(appContext).release();
        }
    }

}
