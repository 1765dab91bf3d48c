/*
 * Keeps a process-wide cache of the newest fix from each of two location providers and serves
 * truncated latitude and longitude from it. init stores the application context and starts
 * primaryTask, which on an executor thread seeds the cache from last-known fixes and registers
 * passiveListener. getCoordinates reads the cache and starts secondaryTask when either fix is
 * missing or older than five minutes; that task blocks a worker thread while it asks for fresh
 * fixes. Both listeners feed updateLocation, and singleUpdateListener also releases the shared
 * locationLatch so a blocked request can return early. stop clears appContext, releases any
 * waiting latch and unregisters both listeners.
 */
package com.ixtavio.cmn.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 定位工具类。
 *
 */
public final class LocationHelper {
    /**
     * Volatile so that the unsynchronized first read in getInstance sees a fully constructed
     * object once another thread has published it.
     */
    private static volatile LocationHelper instance;
    /**
     * Filled lazily by getLocationManager and then reused; stop does not clear it.
     */
    private volatile LocationManager locationManager;
    /**
     * Application context; null means not yet initialized or already stopped, and init, stop,
     * getCoordinates and refreshLocation all return early on null.
     */
    private Context appContext;
    /**
     * A new latch is created for each blocking fix request; singleUpdateListener or stop counts it
     * down to end the wait before its timeout.
     */
    private volatile CountDownLatch locationLatch;
    /**
     * SystemClock.elapsedRealtime in milliseconds when requestGpsFix last registered;
     * refreshLocation uses it to space those requests at least 180 seconds apart.
     */
    private volatile long lastRequestTime;
    /**
     * Newest fix whose provider matched the first name checked in updateLocation; it is replaced
     * only by a fix with a later elapsed-realtime timestamp.
     */
    private volatile Location gpsLocation;
    /**
     * Newest fix for the second provider name in updateLocation, kept by the same newer-only rule
     * as gpsLocation.
     */
    private volatile Location networkLocation;
    /**
     * Registered only for the duration of requestGpsFix or requestNetworkFix and removed in their
     * finally blocks; each fix it receives is cached and wakes the waiting thread.
     */
    private LocationListener singleUpdateListener = new LocationListener() {
        private static short[] encryptedStrings = {-29163, -29130, -29126, -29128, -29139, -29136, -29130, -29129, -29164, -29128,
                -29129, -29128, -29122, -29124, -29141, -28942, -28943, -28931, -28929, -28950, -28937, -28943, -28944,
                -28994, -28943, -28944, -28974, -28943, -28931, -28929, -28950, -28937, -28943, -28944, -28963, -28938,
                -28929, -28944, -28935, -28933, -28934, -28994, -28942, -28943, -28931, -28929, -28950, -28937, -28943,
                -28944, -15411, -15378, -15390, -15392, -15371, -15384, -15378, -15377, -15411, -15384, -15374, -15371,
                -15388, -15377, -15388, -15373, -15455, -15378, -15377, -15407, -15373, -15378, -15369, -15384, -15387,
                -15388, -15373, -15419, -15384, -15374, -15392, -15389, -15379, -15388, -15387, -15455, -15375, -15373,
                -15378, -15369, -15384, -15387, -15388, -15373, -15428, -9128, -9149, -9126, -9126, -15162, -15131,
                -15127, -15125, -15106, -15133, -15131, -15132, -15161, -15125, -15132, -15125, -15123, -15121, -15112,
                1136, 1107, 1119, 1117, 1096, 1109, 1107, 1106, 1136, 1109, 1103, 1096, 1113, 1106, 1113, 1102, 1052,
                1107, 1106, 1132, 1102, 1107, 1098, 1109, 1112, 1113, 1102, 1145, 1106, 1117, 1118, 1104, 1113, 1112,
                1052, 1100, 1102, 1107, 1098, 1109, 1112, 1113, 1102, 1025, 4457, 4466, 4459, 4459, 1909, 1878, 1882,
                1880, 1869, 1872, 1878, 1879, 1908, 1880, 1879, 1880, 1886, 1884, 1867, -27268, -27297, -27309, -27311,
                -27324, -27303, -27297, -27298, -27268, -27303, -27325, -27324, -27307, -27298, -27307, -27326, -27376,
                -27297, -27298, -27293, -27324, -27311, -27324, -27323, -27325, -27277, -27304, -27311, -27298, -27305,
                -27307, -27308, -27376, -27328, -27326, -27297, -27322, -27303, -27308, -27307, -27326, -27379, -16584,
                -16605, -16582, -16582, -27715, -27678, -27675, -27664, -27675, -27676, -27678, -27732, -30891, -30948,
                -30975, -30963, -30965, -30952, -30966, -30908, -16478, -16511, -16499, -16497, -16486, -16505, -16511,
                -16512, -16477, -16497, -16512, -16497, -16503, -16501, -16484};

        // Builds a string of end minus start chars, each being the short at that index XORed with
        // key and cut to 16 bits; for example start 0 and end 15 give 15 chars from the first 15
        // entries.
        private static String decryptString(int start, int end, int key) {
            char[] result = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                result[i] = (char) (encryptedStrings[start + i] ^ key);
            }
            return new String(result);
        }

        @Override
        public void onLocationChanged(Location location) {
            Logger.debug(decryptString(0, 15, -29095), decryptString(15, 50, -29026));
            // A null fix is ignored and leaves the latch untouched, so the waiting request runs
            // until its timeout.
            if (location != null) {
                updateLocation(location);
                // Reads the volatile field once into a local, because stop or a new request may
                // replace or release it concurrently.
                CountDownLatch latch = locationLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // A null provider or null extras is replaced by a fixed string before it is joined
            // into the debug message.
            String message = decryptString(177, 219, -27344) + (provider == null ? decryptString(219, 223, -16554) : provider) + decryptString(223, 231, -27759) + status + decryptString(231, 239, -30855) + (extras == null ? decryptString(219, 223, -16554) : extras.toString());
            Logger.debug(decryptString(239, 254, -16402), message);
        }

        @Override
        public void onProviderEnabled(String provider) {
            String message = decryptString(114, 158, 1084) + (provider == null ? decryptString(158, 162, 4359) : provider);
            Logger.debug(decryptString(162, 177, 1849), message);
        }

        @Override
        public void onProviderDisabled(String provider) {
            String message = decryptString(50, 95, -15487) + (provider == null ? decryptString(95, 99, -9162) : provider);
            Logger.debug(decryptString(99, 114, -15222), message);
        }
    };

    /**
     * Stays registered from fetchLastKnown until stop and only refreshes the cache; unlike
     * singleUpdateListener it never counts down the latch.
     */
    private LocationListener passiveListener = new LocationListener() {
        private static short[] encryptedStrings = {-24975, -25006, -24994, -24996, -25015, -25004, -25006, -25005, -24976, -24996,
                -25005, -24996, -24998, -25000, -25009, -25958, -25973, -25959, -25959, -25981, -25956, -25969, -25910,
                -25979, -25980, -25946, -25979, -25975, -25973, -25954, -25981, -25979, -25980, -25943, -25982, -25973,
                -25980, -25971, -25969, -25970, -25910, -25978, -25979, -25975, -25973, -25954, -25981, -25979, -25980};

        private static String decryptString(int start, int end, int key) {
            char[] result = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                result[i] = (char) (encryptedStrings[start + i] ^ key);
            }
            return new String(result);
        }

        @Override
        public void onLocationChanged(Location location) {
            Logger.debug(decryptString(0, 15, -25027), decryptString(15, 49, -25878));
            if (location != null) {
                updateLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Runs fetchLastKnown on an ExecutorHolder thread rather than the caller's thread; any
     * exception is logged and not rethrown.
     */
    private TaskRunner primaryTask = new TaskRunner(new TaskRunner.Callback() {
        @Override
        public void execute(final TaskRunner.Task task) {
            ExecutorHolder.execute(new Runnable() {
                private static short[] encryptedStrings = {-16756, -16721, -16733, -16735, -16716, -16727, -16721, -16722, -16755,
                        -16735, -16722, -16735, -16729, -16731, -16718, -19505, -19512, -19505, -19502, -17452, -17453,
                        -17452, -17463, -17507, -17445, -17444, -17452, -17455};

                private static String decryptString(int start, int end, int key) {
                    char[] result = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        result[i] = (char) (encryptedStrings[start + i] ^ key);
                    }
                    return new String(result);
                }

                @Override
                public void run() {
                    Logger.debug(decryptString(0, 15, -16704), decryptString(15, 19, -19546));
                    try {
                        fetchLastKnown(task);
                    } catch (Exception e) {
                        Logger.debug(decryptString(0, 15, -16704), decryptString(19, 28, -17475), e);
                    }
                }
            });
        }
    });

    /**
     * Runs refreshLocation on an ExecutorHolder thread, because that method can block for up to 60
     * plus 10 seconds while it waits for fixes.
     */
    private TaskRunner secondaryTask = new TaskRunner(new TaskRunner.Callback() {
        @Override
        public void execute(final TaskRunner.Task task) {
            ExecutorHolder.execute(new Runnable() {
                private static short[] encryptedStrings = {-18734, -18703, -18691, -18689, -18710, -18697, -18703, -18704, -18733,
                        -18689, -18704, -18689, -18695, -18693, -18708, -18636, -18633, -18629, -18631, -18644, -18627,
                        -18347, -18346, -18342, -18344, -18355, -18340, -18407, -18337, -18344, -18352, -18347};

                private static String decryptString(int start, int end, int key) {
                    char[] result = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        result[i] = (char) (encryptedStrings[start + i] ^ key);
                    }
                    return new String(result);
                }

                @Override
                public void run() {
                    Logger.debug(decryptString(0, 15, -18786), decryptString(15, 21, -18600));
                    try {
                        refreshLocation(task);
                    } catch (Exception e) {
                        Logger.debug(decryptString(0, 15, -18786), decryptString(21, 32, -18375), e);
                    }
                }
            });
        }
    });

    private LocationHelper() {
    }

    /**
     * Double-checked locking: the fast path skips the lock once instance is set, and the re-check
     * inside the lock stops two racing callers from each creating an instance.
     */
    public static LocationHelper getInstance() {
        LocationHelper current = instance;
        if (current != null) {
            return current;
        }
        synchronized (LocationHelper.class) {
            if (instance == null) {
                instance = new LocationHelper();
            }
        }
        return instance;
    }

    /**
     * A null context is ignored and only the first accepted context is stored, as its application
     * context, so later calls do not restart primaryTask; after stop clears the context, init can
     * run again.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        if (appContext != null) {
            return;
        }
        synchronized (this) {
            if (this.appContext == null) {
                this.appContext = context.getApplicationContext();
            }
        }
        this.primaryTask.start();
    }

    public void stop() {
        Logger.debug(decryptString(477, 492, 2902), decryptString(492, 499, 6507));
        if (appContext == null) {
            return;
        }
        try {
            LocationManager lm = null;
            // The manager is fetched while appContext is still set, since getLocationManager needs
            // the context when no manager is cached yet.
            if (hasLocationPermission()) {
                lm = getLocationManager();
            }

            // Clearing the context first makes getCoordinates return zeros and lets
            // refreshLocation fail at its second context check after a wait ends.
            appContext = null;

            // Releasing the latch wakes a thread blocked in requestGpsFix or requestNetworkFix,
            // whose finally block then also removes singleUpdateListener.
            CountDownLatch latch = locationLatch;
            if (latch != null) {
                latch.countDown();
            }

            if (lm != null) {
                lm.removeUpdates(passiveListener);
                lm.removeUpdates(singleUpdateListener);
            }
        } catch (Exception e) {
            // Failures during shutdown are logged as warnings and never reach the caller.
            Logger.warn(decryptString(477, 492, 2902), "", e);
        }
    }

    /**
     * Returns a new array of latitude then longitude, or {0.0, 0.0} when not initialized or no fix
     * is cached.
     */
    public double[] getCoordinates() {
        Logger.debug(decryptString(499, 514, 4971), decryptString(514, 528, 6109));
        double[] coordinates = new double[]{0.0, 0.0};
        if (appContext == null) {
            return coordinates;
        }
        Location gpsFix = gpsLocation;
        Location networkFix = networkLocation;

        // The refresh runs in the background and this call does not wait for it, so the answer
        // comes from the fixes read above.
        if (isStale(gpsFix) || isStale(networkFix)) {
            secondaryTask.start();
        }
        if (!isStale(gpsFix)) {
            return fillCoordinates(gpsFix, coordinates);
        }
        if (!isStale(networkFix)) {
            return fillCoordinates(networkFix, coordinates);
        }
        // When both fixes are stale, the network fix wins only if it is more than 300 seconds
        // newer: with a GPS fix at 100 s and a network fix at 500 s, 500 > 400 picks the network
        // one; at 350 s the GPS fix is returned.
        if (gpsFix != null && networkFix != null && networkFix.getElapsedRealtimeNanos() > gpsFix.getElapsedRealtimeNanos() + 300000000000L) {
            return fillCoordinates(networkFix, coordinates);
        }
        if (gpsFix != null) {
            return fillCoordinates(gpsFix, coordinates);
        }
        if (networkFix != null) {
            return fillCoordinates(networkFix, coordinates);
        }
        return coordinates;
    }

    // Truncates latitude and longitude to four decimal places.
    private double[] fillCoordinates(Location location, double[] coords) {
        // The int cast truncates toward zero, not rounding: 39.99999 becomes 39.9999, and
        // -116.40009 scales to -1164000.9, truncates to -1164000 and becomes -116.4.
        coords[0] = ((double) ((int) (location.getLatitude() * 10000.0d))) / 10000.0d;
        coords[1] = ((double) ((int) (location.getLongitude() * 10000.0d))) / 10000.0d;
        return coords;
    }

    /**
     * Files a fix under the provider whose name it matches, keeping it only if its
     * elapsed-realtime time is strictly later than the cached one; fixes from any other provider
     * are logged and dropped.
     */
    private void updateLocation(Location location) {
        Logger.debug(decryptString(24, 39, 331), decryptString(0, 24, 5511) + location.getProvider());
        String providerStr = location.getProvider();
        // Calling equals on the decoded constant means a null provider matches neither branch and
        // falls into the else.
        if (decryptString(39, 42, 463).equals(providerStr)) {
            if (gpsLocation == null || gpsLocation.getElapsedRealtimeNanos() < location.getElapsedRealtimeNanos()) {
                gpsLocation = location;
            }
        } else if (decryptString(42, 49, 8432).equals(location.getProvider())) {
            if (networkLocation == null || networkLocation.getElapsedRealtimeNanos() < location.getElapsedRealtimeNanos()) {
                networkLocation = location;
            }
        } else {
            Logger.debug(decryptString(24, 39, 331), decryptString(49, 82, 1588));
        }
    }

    private void fetchLastKnown(TaskRunner.Task task) {
        if (!hasLocationPermission()) {
            task.onFailure();
            return;
        }
        LocationManager lm = getLocationManager();
        if (lm == null) {
            task.onFailure();
            return;
        }
        // Last-known fixes from two providers go through updateLocation, so each lands in its
        // matching slot only if newer than what is cached.
        Location locLast = lm.getLastKnownLocation(decryptString(82, 85, 1545));
        if (locLast != null) {
            updateLocation(locLast);
        }

        Location locPas = lm.getLastKnownLocation(decryptString(85, 92, 5641));
        if (locPas != null) {
            updateLocation(locPas);
        }

        // The outcome reported to the task depends only on whether this provider is enabled, not
        // on whether a last-known fix was found.
        if (isPassiveEnabled()) {
            // Minimum interval 60000 ms and minimum distance 50 m; the main looper delivers
            // callbacks on the main thread, since the executor thread ends once this method
            // returns.
            lm.requestLocationUpdates(decryptString(92, 99, 1293), 60000L, 50.0f, passiveListener, Looper.getMainLooper());
            task.onSuccess();
        } else {
            task.onFailure();
        }
    }

    /**
     * Requests a fresh fix for each stale slot and then reports success, even if no fix arrived in
     * time.
     */
    private void refreshLocation(TaskRunner.Task task) {
        if (!hasLocationPermission()) {
            task.onFailure();
            return;
        }
        if (appContext == null) {
            task.onFailure();
            return;
        }
        Location gpsFix = gpsLocation;
        Logger.debug(decryptString(103, 118, 4141), decryptString(99, 103, 6892) + lastRequestTime);
        // A GPS request needs a stale fix and more than 180000 ms since the last request; after a
        // request at 1,000,000 ms the next is allowed only past 1,180,000 ms.
        if (isStale(gpsFix) && lastRequestTime + 180000 < SystemClock.elapsedRealtime()) {
            requestGpsFix();
        }
        // Checked again because stop may have cleared the context during the GPS wait of up to 60
        // seconds.
        if (appContext == null) {
            task.onFailure();
            return;
        }
        // Reads the field afresh, so a network fix delivered during the GPS wait can make this
        // request unnecessary.
        if (isStale(networkLocation)) {
            requestNetworkFix();
        }
        task.onSuccess();
    }

    /**
     * Null counts as stale; otherwise the fix is stale when older than 300,000,000,000 ns, that is
     * 300 seconds, measured on the elapsed-realtime clock so wall-clock changes have no effect.
     */
    private static final boolean isStale(Location location) {
        if (location == null) {
            return true;
        }
        long age = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
        Logger.debug(decryptString(128, 143, 5106), decryptString(118, 128, 7192) + age);
        return age > 300000000000L;
    }

    /**
     * Blocks the calling thread until the first fix, stop, or 60000 ms, whichever comes first.
     */
    private void requestGpsFix() {
        Logger.debug(decryptString(160, 175, 6569), decryptString(175, 185, 4511));
        LocationManager lm = getLocationManager();
        // With no manager or the provider disabled it returns without touching lastRequestTime, so
        // the next refresh may try again at once.
        if (lm == null) {
            return;
        }
        if (!isGpsEnabled()) {
            return;
        }
        // Set before registering, so the 180-second spacing applies even if no fix arrives.
        lastRequestTime = SystemClock.elapsedRealtime();
        lm.requestLocationUpdates(decryptString(185, 188, 4097), 60000L, 1.0f, singleUpdateListener, Looper.getMainLooper());
        this.locationLatch = new CountDownLatch(1);
        try {
            this.locationLatch.await(60000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.debug(decryptString(160, 175, 6569), decryptString(188, 198, 6088), e);
        } finally {
            Logger.debug(decryptString(160, 175, 6569), decryptString(143, 160, 2520));
            // Runs on timeout, early wake-up and interruption alike, so the listener never
            // outlives the wait.
            lm.removeUpdates(singleUpdateListener);
        }
    }

    /**
     * Same pattern as requestGpsFix with a 10000 ms wait, but it does not update lastRequestTime,
     * so each refresh may call it.
     */
    private void requestNetworkFix() {
        Logger.debug(decryptString(215, 230, 7046), decryptString(230, 240, 2891));
        LocationManager lm = getLocationManager();
        if (lm == null) {
            return;
        }
        if (!isNetworkEnabled()) {
            return;
        }
        lm.requestLocationUpdates(decryptString(240, 247, 3130), 10000, 1.0f, singleUpdateListener, Looper.getMainLooper());
        this.locationLatch = new CountDownLatch(1);
        try {
            this.locationLatch.await(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.debug(decryptString(215, 230, 7046), decryptString(247, 257, 4616), e);
        } finally {
            Logger.debug(decryptString(215, 230, 7046), decryptString(198, 215, 7895));
            lm.removeUpdates(singleUpdateListener);
        }
    }

    /**
     * Both named permissions must return 0, the PERMISSION_GRANTED value, for location access to
     * proceed.
     */
    private boolean hasLocationPermission() {
        return appContext.checkCallingOrSelfPermission(decryptString(257, 296, 209)) == 0 && appContext.checkCallingOrSelfPermission(decryptString(296, 337, 5986)) == 0;
    }

    /**
     * Caches the service lookup; once stop has cleared the context, only a manager cached earlier
     * can be returned, otherwise null.
     */
    private LocationManager getLocationManager() {
        if (this.locationManager == null && this.appContext != null) {
            this.locationManager = (LocationManager) this.appContext.getSystemService(decryptString(337, 345, 51));
        }
        return this.locationManager;
    }

    /**
     * Any exception, including a null manager, is logged and yields false.
     */
    private boolean isGpsEnabled() {
        boolean enabled = false;
        try {
            enabled = getLocationManager().isProviderEnabled(decryptString(360, 363, 9322));
        } catch (Exception e) {
            Logger.warn(decryptString(345, 360, 3601), "", e);
        }
        Logger.debug(decryptString(345, 360, 3601), decryptString(363, 385, 3999) + enabled);
        return enabled;
    }

    /**
     * Same pattern as isGpsEnabled for another provider name; exceptions give false.
     */
    private boolean isNetworkEnabled() {
        boolean enabled = false;
        try {
            enabled = getLocationManager().isProviderEnabled(decryptString(400, 407, 81));
        } catch (Exception e) {
            Logger.warn(decryptString(385, 400, 8789), "", e);
        }
        Logger.debug(decryptString(385, 400, 8789), decryptString(407, 429, 9326) + enabled);
        return enabled;
    }

    /**
     * Same pattern again; fetchLastKnown uses the result to decide whether to register
     * passiveListener.
     */
    private boolean isPassiveEnabled() {
        boolean enabled = false;
        try {
            enabled = getLocationManager().isProviderEnabled(decryptString(444, 451, 4913));
        } catch (Exception e) {
            Logger.warn(decryptString(429, 444, 4520), "", e);
        }
        Logger.debug(decryptString(429, 444, 4520), decryptString(451, 477, 7044) + enabled);
        return enabled;
    }

    /**
     * Shared decoder for the outer class: the same XOR of each short with key over start to end
     * minus one, reading the outer table.
     */
    private static String decryptString(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * Outer lookup table; each decryptString call reads its own index range with its own key.
     */
    private static short[] encryptedStrings = {5621, 5602, 5620, 5602, 5619, 5543, 5611, 5608, 5604, 5606, 5619, 5614, 5608, 5609,
            5543, 5623, 5621, 5608, 5617, 5614, 5603, 5602, 5621, 5565, 263, 292, 296, 298, 319, 290, 292, 293, 262,
            298, 293, 298, 300, 302, 313, 424, 447, 444, 8350, 8341, 8324, 8327, 8351, 8322, 8347, 1624, 1627, 1623,
            1621, 1600, 1629, 1627, 1626, 1556, 1603, 1629, 1600, 1628, 1556, 1601, 1626, 1617, 1612, 1604, 1617, 1623,
            1600, 1617, 1616, 1556, 1604, 1606, 1627, 1602, 1629, 1616, 1617, 1606, 1646, 1657, 1658, 5735, 5740, 5757,
            5758, 5734, 5755, 5730, 1405, 1388, 1406, 1406, 1380, 1403, 1384, 6795, 6812, 6815, 6870, 4193, 4162, 4174,
            4172, 4185, 4164, 4162, 4163, 4192, 4172, 4163, 4172, 4170, 4168, 4191, 7281, 7286, 7276, 7293, 7274, 7286,
            7289, 7284, 7224, 7202, 5054, 5021, 5009, 5011, 4998, 5019, 5021, 5020, 5055, 5011, 5020, 5011, 5013, 5015,
            4992, 2474, 2493, 2485, 2487, 2478, 2493, 2552, 2484, 2487, 2491, 2489, 2476, 2493, 2552, 2495, 2472, 2475,
            6629, 6598, 6602, 6600, 6621, 6592, 6598, 6599, 6628, 6600, 6599, 6600, 6606, 6604, 6619, 4595, 4592, 4604,
            4606, 4587, 4602, 4543, 4600, 4591, 4588, 4198, 4209, 4210, 6057, 6079, 6057, 6049, 6076, 6120, 6062, 6057,
            6049, 6052, 7845, 7858, 7866, 7864, 7841, 7858, 7927, 7867, 7864, 7860, 7862, 7843, 7858, 7927, 7865, 7858,
            7843, 7114, 7145, 7141, 7143, 7154, 7151, 7145, 7144, 7115, 7143, 7144, 7143, 7137, 7139, 7156, 2855, 2852,
            2856, 2858, 2879, 2862, 2923, 2853, 2862, 2879, 3156, 3167, 3150, 3149, 3157, 3144, 3153, 4713, 4735, 4713,
            4705, 4732, 4648, 4718, 4713, 4705, 4708, 176, 191, 181, 163, 190, 184, 181, 255, 161, 180, 163, 188, 184,
            162, 162, 184, 190, 191, 255, 144, 146, 146, 148, 130, 130, 142, 151, 152, 159, 148, 142, 157, 158, 146,
            144, 133, 152, 158, 159, 5891, 5900, 5894, 5904, 5901, 5899, 5894, 5964, 5906, 5895, 5904, 5903, 5899, 5905,
            5905, 5899, 5901, 5900, 5964, 5923, 5921, 5921, 5927, 5937, 5937, 5949, 5921, 5933, 5923, 5936, 5937, 5927,
            5949, 5934, 5933, 5921, 5923, 5942, 5931, 5933, 5932, 95, 92, 80, 82, 71, 90, 92, 93, 3677, 3710, 3698,
            3696, 3685, 3704, 3710, 3711, 3676, 3696, 3711, 3696, 3702, 3700, 3683, 9229, 9242, 9241, 4086, 4076, 4056,
            4079, 4076, 4047, 4077, 4080, 4073, 4086, 4091, 4090, 4077, 4058, 4081, 4094, 4093, 4083, 4090, 4091, 4031,
            4002, 8729, 8762, 8758, 8756, 8737, 8764, 8762, 8763, 8728, 8756, 8763, 8756, 8754, 8752, 8743, 63, 52, 37,
            38, 62, 35, 58, 9223, 9245, 9248, 9227, 9242, 9278, 9244, 9217, 9240, 9223, 9226, 9227, 9244, 9259, 9216,
            9231, 9228, 9218, 9227, 9226, 9294, 9299, 4580, 4551, 4555, 4553, 4572, 4545, 4551, 4550, 4581, 4553, 4550,
            4553, 4559, 4557, 4570, 4929, 4944, 4930, 4930, 4952, 4935, 4948, 7149, 7159, 7124, 7141, 7159, 7159, 7149,
            7154, 7137, 7124, 7158, 7147, 7154, 7149, 7136, 7137, 7158, 7105, 7146, 7141, 7142, 7144, 7137, 7136, 7076,
            7097, 2842, 2873, 2869, 2871, 2850, 2879, 2873, 2872, 2843, 2871, 2872, 2871, 2865, 2867, 2852, 6415, 6414,
            6424, 6431, 6425, 6404, 6418, 4903, 4868, 4872, 4874, 4895, 4866, 4868, 4869, 4902, 4874, 4869, 4874, 4876,
            4878, 4889, 6066, 6079, 6057, 6076, 6068, 6067, 6033, 6066, 6078, 6076, 6057, 6068, 6066, 6067};
}
