/*
 * Keeps requests that failed with a retryable error and hands them back to the dispatcher when
 * connectivity returns. The constructor registers a RetryCallback on the dispatcher's context, and
 * that callback fills the pending list on errors and removes requests when they finish. It also
 * registers a ConnectivityListener with the shared NetworkMonitor, whose Wi-Fi and mobile events
 * re-enqueue every pending request. The broadcast receiver is created and registered only by a
 * scheduler that finds the monitor's receiver unset; later schedulers only add their listener.
 */
package com.ixtavio.cmn.func.dl.base.network;

import android.content.Context;
import android.content.IntentFilter;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.DownloadCallback;
import com.ixtavio.cmn.func.dl.base.DownloadRequest;
import com.ixtavio.cmn.func.dl.base.DownloadResponse;
import com.ixtavio.cmn.func.dl.base.dispatch.DownloadDispatcher;
import com.ixtavio.cmn.func.dl.base.exception.DlException;

import java.util.ArrayList;
import java.util.List;

public class DownloadScheduler {
    private static short[] encoded = {7351, 7352, 7346, 7332, 7353, 7359, 7346, 7416, 7352, 7347, 7330, 7416, 7349, 7353,
            7352, 7352, 7416, 7317, 7321, 7320, 7320, 7315, 7317, 7298, 7327, 7296, 7327, 7298, 7311, 7305, 7317, 7326,
            7319, 7320, 7313, 7315};
    private static final String TAG = DownloadScheduler.class.getSimpleName();
    public Context context;
    public ConnectivityListener connectivityListener;

    private DownloadDispatcher downloader;
    /**
     * Requests waiting for connectivity, in descending priority order with no duplicates. Among
     * equal priorities, insertion order is kept, because a new request goes before a strictly
     * lower priority only.
     */
    private List<DownloadRequest> pending = new ArrayList<>();

    // XOR-decodes the characters in [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public DownloadScheduler(Context context, DownloadDispatcher downloadDispatcher) {
        this.context = context;
        this.downloader = downloadDispatcher;
        this.connectivityListener = new ConnectivityListener();
        // This callback is the only place that adds to pending, so without it no request would
        // ever be re-enqueued.
        downloadDispatcher.context.addCallback(new RetryCallback());
        NetworkMonitor instance = NetworkMonitor.getInstance(context);
        ConnectivityListener listener = this.connectivityListener;
        // The monitor is a process-wide singleton, so the receiver is created and registered once
        // and shared by all schedulers.
        if (instance.receiver == null) {
            instance.receiver = instance.new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(decode(0, 36, 7382));
            // Highest filter priority, so this receiver comes first when the broadcast is
            // delivered in order.
            intentFilter.setPriority(Integer.MAX_VALUE);
            instance.context.registerReceiver(instance.receiver, intentFilter);
        }
        if (listener != null) {
            instance.listeners.add(listener);
        }
    }

    /**
     * Matching uses the request's equals; removing a request that is not in the list does nothing.
     */
    public final void remove(DownloadRequest downloadRequest) {
        this.pending.remove(downloadRequest);
    }

    final class RetryCallback extends DownloadCallback {
        private static short[] encoded = {7528, 7533, 7533, 7465, 7547, 7532, 7549, 7547, 7536, 7465, 7547, 7532, 7544, 7548,
                7532, 7546, 7549, 7475};

        // XOR-decodes the characters in [start, end) of the table with the given key
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        @Override
        public final void onError(DownloadRequest downloadRequest, DownloadResponse downloadResponse, DlException dlException) {
            // Only auto-retry requests whose error code is 1003 or 1013 are queued; every other
            // error is ignored here.
            if (downloadRequest.autoRetry) {
                int code = dlException.getCode();
                if (code == 1003 || code == 1013) {
                    Logger.debug(DownloadScheduler.TAG, decode(0, 18, 7433) + downloadRequest.toString());
                    // A request that is already pending is not added a second time.
                    if (DownloadScheduler.this.pending.contains(downloadRequest)) {
                        return;
                    }
                    // keep the list ordered by descending priority
                    int i = 0;
                    // Example: pending priorities [5, 3, 3]. A new request with priority 4 fails 4
                    // > 5 and then passes 4 > 3 at index 1, so the list becomes [5, 4, 3, 3]. A
                    // new request with priority 3 passes no entry and is appended.
                    while (i < DownloadScheduler.this.pending.size()) {
                        DownloadRequest queued = DownloadScheduler.this.pending.get(i);
                        if (downloadRequest.priority > queued.priority) {
                            DownloadScheduler.this.pending.add(i, downloadRequest);
                            return;
                        }
                        i++;
                    }
                    // Reached when the list is empty or holds no lower priority.
                    DownloadScheduler.this.pending.add(downloadRequest);
                }
            }
        }

        @Override
        public final void onFinish(DownloadRequest downloadRequest, DownloadResponse downloadResponse) {
            // A finished request leaves pending, so later connectivity events no longer re-enqueue
            // it.
            DownloadScheduler.this.remove(downloadRequest);
        }
    }

    final class ConnectivityListener implements NetworkMonitor.NetworkListener {
        private static short[] encoded = {8095, 8095, 8095, 8095, 8095, 8157, 8156, 8191, 8157, 8144, 8158, 8155, 8151, 8179,
                8132, 8147, 8155, 8158, 8147, 8144, 8158, 8151, 8082, 8083, 4098, 4098, 4098, 4098, 4098, 4160, 4161,
                4216, 4166, 4169, 4166, 4206, 4185, 4174, 4166, 4163, 4174, 4173, 4163, 4170, 4110, 636, 636, 636, 636,
                636, 574, 575, 516, 575, 560, 551, 560, 568, 573, 560, 563, 573, 564};

        // XOR-decodes the characters in [start, end) of the table with the given key
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        @Override
        public final void onWifi() {
            // Locks the listener object, which orders these three callbacks against each other but
            // does not lock RetryCallback's changes to pending.
            synchronized (this) {
                Logger.debug(DownloadScheduler.TAG, decode(24, 45, 4143));
                // Iterates a snapshot, so pending may change during the loop. Enqueued requests
                // stay in pending and are enqueued again on each later Wi-Fi or mobile event until
                // onFinish removes them.
                for (DownloadRequest downloadRequest : new ArrayList<>(DownloadScheduler.this.pending)) {
                    DownloadScheduler.this.downloader.enqueue(downloadRequest, false);
                }
            }
        }

        @Override
        public final void onMobile() {
            synchronized (this) {
                Logger.debug(DownloadScheduler.TAG, decode(0, 24, 8114));
                for (DownloadRequest downloadRequest : new ArrayList<>(DownloadScheduler.this.pending)) {
                    DownloadScheduler.this.downloader.enqueue(downloadRequest, false);
                }
            }
        }

        @Override
        public final void onDisconnected() {
            synchronized (this) {
                // Losing the network only logs; pending requests wait for the next connected
                // event.
                Logger.debug(DownloadScheduler.TAG, decode(45, 63, 593));
            }
        }
    }
}
