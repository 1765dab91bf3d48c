package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ss.android.socialbase.downloader.impls.DownloadCacheWrapper;

/**
 * Service that exposes the download cache as a binder.
 */
public class SqlDownloadCacheService extends Service {

    /**
     * Each decode call reads a fixed slice of this table with its own key.
     */
    private static short[] encoded = {3801, 3806, 3787, 3800, 3806, 3833, 3791, 3800, 3804, 3779, 3785, 3791, 3819, 3780,
            3790, 3816, 3779, 3780, 3790, 3722, 3788, 3787, 3779, 3782};

    private static final String logTag = SqlDownloadCacheService.class.getSimpleName();

    // Decodes the characters in [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Convenience method to bind to and start the cache service.
     *
     * @param context    application context
     * @param connection service connection callback
     */
    public static void bindAndStart(Context context, ServiceConnection connection) {
        // A null context means the service is neither bound nor started.
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent(context, SqlDownloadCacheService.class);
            // A null connection skips binding; the service is still started.
            if (connection != null) {
                // Bind to service for communication
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
            // Start service to keep it alive
            context.startService(intent);
        } catch (Throwable throwable) {
            // Bind or start failures are logged and not rethrown to the caller.
            Log.w(logTag, decode(0, 24, 3754), throwable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The cache either wraps a supplier or is one itself. Any other cache yields no supplier.
        DownloadCache downloadCache = DownloadCore.getDownloadCache();
        CacheSupplier cacheSupplier = null;
        if (downloadCache instanceof DownloadCacheWrapper) {
            cacheSupplier = ((DownloadCacheWrapper) downloadCache).getCacheSupplier();
        } else if (downloadCache instanceof CacheSupplier) {
            cacheSupplier = (CacheSupplier) downloadCache;
        }
        // Only a supplier that is itself a binder is exposed. Otherwise an empty Binder lets
        // binding succeed without offering any calls.
        if (cacheSupplier instanceof IBinder) {
            return (IBinder) cacheSupplier;
        }
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored, not the service, so the core does not hold this
        // service instance.
        DownloadCore.setAppContext(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default start mode from Service unless the core asks for not-sticky.
        int startType = super.onStartCommand(intent, flags, startId);
        return DownloadCore.isServiceNotSticky() ? START_NOT_STICKY : startType;
    }
}
