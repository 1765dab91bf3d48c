package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Usage tracking singleton.
 * <p>Responsibility:
 * <ul>
 *     <li>Maintains a buffer of pending entries</li>
 *     <li>Persists the buffer to the database on timer ticks</li>
 * </ul>
 * </p>
 * <p>Design:
 * <ul>
 *     <li>Singleton</li>
 *     <li>Thread: separate worker thread that schedules the timers</li>
 * </ul>
 * </p>
 */
public class UsageTracker {

    /** Handler message for the per-minute tick. */
    private static final int MSG_MINUTE_TICK = 48;

    /** Handler message for the per-slot tick. */
    private static final int MSG_SLOT_TICK = 49;

    private static short[] wordList = {};

    private static String getString(int from, int to, int mod) {
        StringBuilder wordBuild = new StringBuilder();
        for (int i = from; i < to; i++) {
            wordBuild.append((char) (wordList[i] ^ mod));
        }
        return wordBuild.toString();
    }

    /* Members */
    /** The in-memory buffer of entries. */
    private EventBuffer eventBuffer = null;

    /** Database access. */
    private DbStore store = null;

    /** Store for attribute ids. */
    private IdStore idStore = null;


    /** The singleton object. */
    private static class InstanceHolder {
        private static final UsageTracker INSTANCE = new UsageTracker();
    }

    /** The application context. */
    private static Context appContext;

    /** Preference key, not read in this class. */
    private final String prefsKeyOne = getString(0, 14, 3477);

    /** Preference key, not read in this class. */
    private final String prefsKeyTwo = getString(14, 33, 9063);

    /** List of pending encoded keys. */
    private List<String> pendingKeys = new ArrayList<String>();

    /** Set true once the stored records have been loaded. */
    private boolean initialized = false;

    /** Flag kept in the preferences; set once the entry limit has been reached. */
    private boolean isFirstRun = false;

    /** Timestamp stored together with the first run flag. */
    private long runStart = 0;

    /**
     * Gets the singleton instance.
     * <p>Note:
     * Clients should first set the application context. If not, the
     * stores are not created.
     * </p>
     *
     * @return the singleton object.
     */
    public static final UsageTracker getInstance(Context context) {
        UsageTracker.appContext = context;
        return InstanceHolder.INSTANCE;
    }

    /** Handler for the worker thread. */
    private TimerHandler handler = null;


    /** Worker thread. */
    private final Thread worker = new Thread(new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            if (handler == null) {
                handler = new TimerHandler(UsageTracker.this);
            }
            scheduleTimers();
            Looper.loop();
        }
    });


    /** Singleton constructor. */
    private UsageTracker() {
        if (appContext != null) {
            if (eventBuffer == null) {
                eventBuffer = new EventBuffer();
            }
            if (store == null) {
                store = DbStore.getInstance(appContext);
            }
            if (idStore == null) {
                idStore = new IdStore();
            }
        }
        // start thread
        worker.start();
    }

    /** Hands the record to the buffer while the entry limit is exceeded. */
    private void fetchConfig(final ErrorRecord errRec, final List<String> list) {
        eventBuffer.fetch(new Callback2() {
            @Override
            public void onResult(Object result, boolean flag) {
                if (result instanceof EventBuffer) {
                    eventBuffer = (EventBuffer) result;
                } else if (result instanceof Boolean) {
                    refreshIdStore();
                }
            }
        }, errRec, list, pendingKeys);
    }

    /**
     * Set handler for periodic check.
     */
    private void scheduleTimers() {
        long time = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_MINUTE_TICK, TimeUtil.msUntilNextMinute(time));
        handler.sendEmptyMessageDelayed(MSG_SLOT_TICK, TimeUtil.msUntilNextSlot(time));
    }

    /** Returns true if the buffer is not yet full. */
    private boolean hasRoom() {
        return pendingKeys.size() < SizeLimits.getInstance().getMaxEntries();
    }

    /** Sets the first run flag and its timestamp, if not set yet. */
    private void markFirstRun() {
        SharedPreferences prefs = SharedPrefs.getPrefs(appContext);
        if (!prefs.getBoolean(getString(33, 47, 277), false)) {
            isFirstRun = true;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(getString(47, 61, 4083), true);
            editor.putLong(getString(61, 80, 7913), System.currentTimeMillis());
            editor.commit();
        }
    }

    /** Reset the firstRun flag. */
    private void clearFirstRun() {
        SharedPreferences.Editor editor = SharedPrefs.getPrefs(appContext).edit();
        editor.putBoolean(getString(80, 94, 4289), false);
        editor.putLong(getString(94, 113, 9715), 0);
        editor.commit();
        isFirstRun = false;
    }

    /** Get the first run flag. */
    private void loadFirstRunState() {
        SharedPreferences prefs = SharedPrefs.getPrefs(appContext);
        isFirstRun = prefs.getBoolean(getString(113, 127, 3113), false);
        runStart  = prefs.getLong(getString(127, 146, 9149), 0);
    }

    /** Adds the keys of the buffered entries to the pending keys and stores them. */
    private void queuePending() {
        for (Map.Entry<List<String>, CacheItem> entry : eventBuffer.getEntries().entrySet()) {
            List<String> list = entry.getKey();
            String encodedKey = Codec.encode(list);
            if (!pendingKeys.contains(encodedKey)) {
                pendingKeys.add(encodedKey);
            }
        }
        if (pendingKeys.size()>  0) {
            store.queryByKeys(new Callback2(), pendingKeys);
        }
    }

    /** Replaces the id store with the one delivered to the callback. */
    private void refreshIdStore() {
        idStore.refresh(new Callback2() {
            @Override
            public void onResult(Object result, boolean flag) {
                idStore = (IdStore) result;
            }
        }, getString(146, 153, 7279));
    }

    /** load any pending keys from the last run. */
    private void loadPendingKeys() {
        List<String> tmpKeys = store.readKeys();
        if (tmpKeys != null) {
            pendingKeys = tmpKeys;
        }
    }

    /** Stores the buffer and clears it once stored. For internal usage only. */
    private void uploadWithRetry() {
        try {
            if (eventBuffer.getEntries().size() > 0) {
                store.saveEvents(new Callback2() {
                    @Override
                    public void onResult(Object result, boolean flag) {
                        if (result instanceof String) {
                            eventBuffer.clear();
                        }
                    }
                }, eventBuffer.getEntries());
            }
            if (idStore.getIds().size() > 0) {
                store.saveAttributes(new Callback2() {
                    @Override
                    public void onResult(Object result, boolean flag) {
                        if (result instanceof String) {
                            idStore.clear();
                        }
                    }
                }, idStore.getIds());
            }
            if (pendingKeys.size() > 0) {
                store.queryByKeys(new Callback2(), pendingKeys);
            }
        } catch (Throwable ex) {
            Logger.warn(getString(153, 192, 1745) + ex.toString());
        }
    }

    /** Stores the buffer without clearing it. */
    private void uploadFinal() {
        try {
            if (eventBuffer.getEntries().size() > 0) {
                store.saveEntries(new Callback2() {
                    @Override
                    public void onResult(Object result, boolean flag) {
                    }
                }, eventBuffer.getEntries());
            }
            if (idStore.getIds().size() > 0) {
                store.saveAttributes(new Callback2() {
                    @Override
                    public void onResult(Object result, boolean flag) {
                        if (result instanceof String) {
                            idStore.clear();
                        }
                    }
                }, idStore.getIds());
            }
            if (pendingKeys.size() > 0) {
                store.queryByKeys(new Callback2(), pendingKeys);
            }
        } catch (Throwable ex) {
            Logger.warn(getString(192, 232, 2834) + ex.toString());
        }
    }

    /** Stores the session id. */
    public void saveSession(long lastUpdate, long date, String sessionId) {
        store.saveSession(new Callback2() {
            private static short[] wordList = {};

            private static String getString(int from, int to, int mod) {
                StringBuilder wordBuild = new StringBuilder();
                for (int i = from; i < to; i++) {
                    wordBuild.append((char) (wordList[i] ^ mod));
                }
                return wordBuild.toString();
            }

            @Override
            public void onResult(Object result, boolean flag) {
                result.equals(getString(0, 7, 7927));

            }
        }, sessionId, lastUpdate, date);
    }

    /**
     * Posts an initialization task that loads the stored records, the first run
     * state and the pending keys.
     * <p>Notes:
     * </p>
     * <ul>
     *     <li>Does nothing once the stored records have been loaded.</li>
     * </ul>
     *
     * @param callback  notification of completion.
     */
    public void init(final Callback2 callback) {
        if (initialized) {
            return;
        }
        TaskExecutor.submit(new Task() {
            private static short[] wordList = {};

            private static String getString(int from, int to, int mod) {
                StringBuilder wordBuild = new StringBuilder();
                for (int i = from; i < to; i++) {
                    wordBuild.append((char) (wordList[i] ^ mod));
                }
                return wordBuild.toString();
            }

            @Override
            public void execute() {
                try {
                    store.syncByDate(new Callback2() {
                        @Override
                        public void onResult(Object result, boolean flag) {
                            if (result instanceof Map) {
                                Map map = (Map) result;
                                eventBuffer.restore(map);
                            } else if (result instanceof String) {

                            } else if (result instanceof Boolean) {

                            }
                            initialized = true;
                        }
                    });

                    // load the first run state
                    loadFirstRunState();

                    // load the pending keys
                    loadPendingKeys();

                    callback.onResult(getString(0, 7, 889), false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Records an entry.
     * <p>If its key is already pending, the buffered entry is updated; otherwise the
     * entry is added while there is room.
     * </p>
     *
     * @param callback  notification of completion.
     * @param sourceMap The entries; only the first value is used.
     */
    public void track(final Callback2 callback, Map<List<String>, ErrorRecord> sourceMap) {
        final ErrorRecord errRec = (ErrorRecord) sourceMap.values().toArray()[0];
        final List<String> list = errRec.getKeys();
        if ((pendingKeys.size() > 0) && pendingKeys.contains(Codec.encode(list))) {
            eventBuffer.update(new Callback2() {
                private static short[] wordList = {};

                private static String getString(int from, int to, int mod) {
                    StringBuilder wordBuild = new StringBuilder();
                    for (int i = from; i < to; i++) {
                        wordBuild.append((char) (wordList[i] ^ mod));
                    }
                    return wordBuild.toString();
                }

                @Override
                public void onResult(Object result, boolean flag) {
                    if (result instanceof EventBuffer) {
                        eventBuffer = (EventBuffer) result;
                    }
                    callback.onResult(getString(0, 7, 1395), false);
                }
            }, errRec);
            return;
        }
        if (isFirstRun) {
            fetchConfig(errRec, list);
            return;
        }

        if (hasRoom()) {
            String encodedKey = Codec.encode(list);
            if (!pendingKeys.contains(encodedKey)) {
                pendingKeys.add(encodedKey);
            }
            eventBuffer.add(new Callback2() {
                @Override
                public void onResult(Object result, boolean flag) {
                    eventBuffer = (EventBuffer) result;

                }
            }, list, errRec);
        } else {
            fetchConfig(errRec, list);
            markFirstRun();
        }
    }

    /**
     * Checks the <code>initialized</code> flag.
     *
     * @return 	true if the stored records have been loaded.
     */
    public boolean isInitialized() { return initialized; }

    /**
     * Returns the stored values of the pending keys.
     * @return json object, or null if nothing is stored.
     */
    public JSONObject getPendingJson() {
        JSONObject jsonObj = store.readJson();
        JSONObject subJson = new JSONObject();
        if (jsonObj != null && jsonObj.length() > 0) {
            for (String encodedKey : pendingKeys) {
                if (jsonObj.has(encodedKey)) {
                    try {
                        subJson.put(encodedKey, jsonObj.opt(encodedKey));
                    } catch (Exception ignore) {
                    }
                }
            }
            return subJson;
        }
        return null;
    }

    /**
     * Resets the stored data.
     * <p>The first run state and the pending keys are kept only while the first run flag
     * is set and its timestamp lies on the same day of the month as now.
     * </p>
     *
     * @param callback  not used.
     */
    public void flush(final Callback2 callback) {
        boolean sameDay;
        if (isFirstRun) {
            if (runStart == 0) {
                loadFirstRunState();
            }
            sameDay = TimeUtil.isSameDay(System.currentTimeMillis(), runStart);
        } else {
            sameDay = false;
        }
        if (!sameDay) {
            clearFirstRun();
            pendingKeys.clear();
        }
        idStore.clear();

        store.setOptOut(new Callback2() {
            private static short[] wordList = {};

            private static String getString(int from, int to, int mod) {
                StringBuilder wordBuild = new StringBuilder();
                for (int i = from; i < to; i++) {
                    wordBuild.append((char) (wordList[i] ^ mod));
                }
                return wordBuild.toString();
            }

            @Override
            public void onResult(Object result, boolean flag) {
                if (result.equals(getString(0, 7, 5198))) {
                    queuePending();
                }
            }
        }, sameDay);
    }

    /** Stores pending attributes and returns a snapshot of the stored data. */
    public JSONObject drain() {
        if (idStore.getIds().size() > 0) {
            store.saveAttributes(new Callback2() {
                @Override
                public void onResult(Object result, boolean flag) {
                    if (result instanceof String) {
                        idStore.clear();
                    }
                }
            }, idStore.getIds());
        }
        return store.readSnapshot(new Callback2());
    }

    /**
     * Handle pause event.
     */
    public void onPause() {
        uploadFinal();
    }

    /**
     * Handle stop event.
     */
    public void onStop() {
        uploadFinal();
    }

    /**
     * Exit handler.
     */
    public void onExit() {
        uploadFinal();
    }

    /** This class is a Handler that runs the timer ticks
     * for a {@link UsageTracker}. */
    private static class TimerHandler extends Handler {
        private final WeakReference<UsageTracker> outer;

        public TimerHandler(UsageTracker errThread) {
            outer =  new WeakReference<UsageTracker>(errThread);
        }

        /**
         * Reschedules the tick and stores the data.
         * @param msg The message containing the tick type.
         */
        @Override
        public void handleMessage(Message msg) {
            if (outer != null) {
                long time;
                switch(msg.what) {
                    case MSG_MINUTE_TICK:
                        time = System.currentTimeMillis();
                        this.sendEmptyMessageDelayed(MSG_MINUTE_TICK,
                                TimeUtil.msUntilNextMinute(time));
                        UsageTracker.getInstance(appContext).uploadFinal();
                        break;
                    case MSG_SLOT_TICK:
                        time = System.currentTimeMillis();
                        this.sendEmptyMessageDelayed(MSG_SLOT_TICK, TimeUtil.msUntilNextSlot(
                                        time));
                        UsageTracker.getInstance(appContext).uploadWithRetry();
                        break;
                    default:
                }
            }
        }
    }

}
