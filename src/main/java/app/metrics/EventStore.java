package app.metrics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The events waiting for the next report, in SQLite: custom and duration events, session start,
 * end and info records, page times and timed events. load() hands them all out and removes them.
 */
public class EventStore {

    public enum EventType {
        SESSION, SESSION_START, SESSION_END, SESSION_INFO, TIMED_EVENT
    }

    /** Kind of the events saved through save(JSONArray). */
    private static final String KIND_EVENT = "EVENT";

    private static EventStore instance;

    private final Helper helper;

    private EventStore(Context context) {
        helper = new Helper(context);
    }

    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new EventStore(context);
        }
        return instance;
    }

    public synchronized void save(JSONArray events) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event != null) {
                    insert(db, null, KIND_EVENT, event);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void addEvent(String sessionId, JSONObject data, EventType type) {
        insert(helper.getWritableDatabase(), sessionId, type.name(), data);
    }

    private void insert(SQLiteDatabase db, String sessionId, String kind, JSONObject data) {
        ContentValues values = new ContentValues();
        values.put("session", sessionId);
        values.put("kind", kind);
        values.put("data", data.toString());
        values.put("ts", System.currentTimeMillis());
        db.insert("events", null, values);
    }

    /**
     * All stored events, grouped by kind ("EVENT" and the EventType names), each an array of
     * {session, data}; null when there are none. The returned events are removed.
     */
    public synchronized JSONObject load() {
        SQLiteDatabase db = helper.getWritableDatabase();
        JSONObject result = new JSONObject();
        long maxId = -1;
        Cursor cursor = db.query("events", new String[] { "id", "session", "kind", "data" }, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                maxId = cursor.getLong(0);
                JSONObject record = new JSONObject();
                record.put("session", cursor.getString(1));
                record.put("data", new JSONObject(cursor.getString(3)));
                JSONArray group = result.optJSONArray(cursor.getString(2));
                if (group == null) {
                    group = new JSONArray();
                    result.put(cursor.getString(2), group);
                }
                group.put(record);
            }
        } catch (Exception e) {
            Logger.error("event load failed", e);
        } finally {
            cursor.close();
        }
        if (maxId >= 0) {
            db.delete("events", "id <= ?", new String[] { String.valueOf(maxId) });
        }
        return result.length() > 0 ? result : null;
    }

    /** Drops the stored session records and/or the stored events. */
    public synchronized void reset(boolean sessions, boolean events) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (sessions) {
            db.delete("events", "kind <> ?", new String[] { KIND_EVENT });
        }
        if (events) {
            db.delete("events", "kind = ?", new String[] { KIND_EVENT });
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "app_metrics_events.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, session TEXT, kind TEXT, data TEXT, ts INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
