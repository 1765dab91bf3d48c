/*
 * Android service that hands its lifecycle to a DownloadServiceHandler taken from DownloadCore.
 * onCreate sets the app context, fetches the handler and passes it a weak reference to this
 * service. onBind forwards to the handler. onStartCommand notifies the handler synchronously and
 * then runs the handler's onStartCommand on DownloadCore's executor. onDestroy marks the handler
 * stopped and drops it, so later background work finds no handler.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class DownloadService extends Service {

    /**
     * Character table for the log messages, read only through decode with a per-message key.
     */
    private static short[] encoded = {-32634, -32633, -32597, -32640, -32633, -32627, -32567, -32627, -32634, -32610, -32633,
            -32635, -32634, -32632, -32627, -32582, -32628, -32613, -32609, -32640, -32630, -32628, -32607, -32632,
            -32633, -32627, -32635, -32628, -32613, -32567, -32568, -32556, -32567, -32633, -32612, -32635, -32635,
            -32557, -24027, -24045, -24060, -24064, -24033, -24043, -24045, -23978, -24039, -24040, -24014, -24045,
            -24059, -24062, -24060, -24039, -24049, -6604, -6625, -6649, -6626, -6628, -6625, -6639, -6636, -6621,
            -6635, -6654, -6650, -6631, -6637, -6635, -6576, -6625, -6626, -6621, -6652, -6639, -6654, -6652, -6605,
            -6625, -6627, -6627, -6639, -6626, -6636};

    /**
     * Download service handler for processing download requests.
     */
    protected DownloadServiceHandler serviceHandler;

    private static final String logTag = DownloadService.class.getSimpleName();

    // Decodes the characters in [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // Returns end - start characters, each a table entry XORed with key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Logs whether a handler exists before delegating the bind.
        DownloadLogger.d(logTag, decode(0, 38, -32535) + (serviceHandler != null));
        if (serviceHandler != null) {
            return serviceHandler.onBind(intent);
        }
        // With no handler, binding returns null, so the bind gives the caller no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself is passed as the context before the handler is fetched.
        DownloadCore.setAppContext(this); // Initialize download core components
        serviceHandler = DownloadCore.getDownloadServiceHandler();
        // Create weak reference to prevent memory leaks
        serviceHandler.setServiceRef(new WeakReference(this));
    }

    @Override
    public void onDestroy() {
        if (DownloadLogger.isDebug()) {
            DownloadLogger.d(logTag, decode(38, 55, -23946));
        }
        if (serviceHandler != null) {
            // Mark handler as stopped before releasing it
            serviceHandler.markStopped();
            serviceHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (DownloadLogger.isDebug()) {
            DownloadLogger.d(logTag, decode(55, 85, -6544));
        }

        // Notify handler of service start
        serviceHandler.onServiceStart();

        // If DownloadCore has no executor, the handler's onStartCommand is skipped for this start.
        ExecutorService executorService = DownloadCore.getExecutorService();
        if (executorService != null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the field once, so an onDestroy that nulls it between the check and
                    // the call cannot cause a null dereference.
                    DownloadServiceHandler handler = serviceHandler;
                    if (handler != null) {
                        handler.onStartCommand(intent, flags, startId);
                    }
                }
            });
        }

        // Return start mode based on the download core setting
        return DownloadCore.isServiceNotSticky() ? START_NOT_STICKY : START_REDELIVER_INTENT;
    }
}
