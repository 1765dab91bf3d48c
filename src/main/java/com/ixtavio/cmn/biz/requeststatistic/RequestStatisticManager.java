package com.ixtavio.cmn.biz.requeststatistic;

import android.content.Context;

import com.ixtavio.cmn.biz.requeststatistic.storage.RequestDbHelper;
import com.ixtavio.cmn.biz.requeststatistic.storage.RequestRecord;
import com.ixtavio.cmn.biz.requeststatistic.storage.RequestStatisticManager2;
import com.ixtavio.cmn.biz.requeststatistic.storage.StatisticCallback;
import com.ixtavio.cmn.pool.ExecutorHolder;

/**
 * Request statistics: each reported event is queued, written to the SQLite store, and the stored
 * events that are due (older than a minute, younger than seven days) are uploaded as one JSON
 * array to the statistics server; sent rows are deleted, expired ones purged.
 */
public class RequestStatisticManager {

    private static volatile RequestStatisticManager instance;

    private volatile String serverUrl;

    public static RequestStatisticManager getInstance() {
        if (instance == null) {
            synchronized (RequestStatisticManager.class) {
                if (instance == null) {
                    instance = new RequestStatisticManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, InitParams params) {
        if (context == null) {
            return;
        }
        final RequestStatisticManager2 store = RequestStatisticManager2.getInstance();
        synchronized (this) {
            if (store.context == null) {
                store.context = context.getApplicationContext();
                store.dbHelper = new RequestDbHelper(store.context);
            }
        }
        serverUrl = params == null ? null : params.serverUrl;
        ExecutorHolder.executeOnPrimary(new Runnable() {
            @Override
            public void run() {
                RequestStatisticManager2.deleteExpired(store);
            }
        });
    }

    String getServerUrl() {
        return serverUrl;
    }

    /** Queues the event, stores it and uploads what is due. */
    public void report(StatisticEvent event) {
        final RequestStatisticManager2 store = RequestStatisticManager2.getInstance();
        if (event == null || store.dbHelper == null) {
            return;
        }
        store.pendingRecords.offer(new RequestRecord(0, event.toJSON().toString(), System.currentTimeMillis()));
        RequestStatisticManager2.flush(store, new StatisticCallback.Listener() {
            @Override
            public void onSuccess() {
                RequestStatisticManager2.report(store, null);
            }

            @Override
            public void onFail() {
            }
        });
    }
}
