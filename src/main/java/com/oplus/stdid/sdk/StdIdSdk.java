/*
 * Chooses, during init, which backend supplies device identifiers, and sends each getter down the
 * matching path. init first looks for an installed service package whose version and signature
 * check out; if it finds one, hasService is set and the getters use IdCache from a worker thread.
 * Otherwise init probes two more packages, whose names are Base64-decoded, and records the result
 * on PrimaryProbe and PrimaryProvider. On that fallback path each getter reports its call through
 * ErrorReporter and asks PrimaryProvider.lookup. Until init runs, hasService is false, so every
 * getter takes the fallback path.
 */
package com.oplus.stdid.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import app.security.ErrorReporter;
import app.security.PrimaryProbe;
import app.security.PrimaryProvider;
import app.security.PrimarySource;
import app.security.SecondarySource;
import app.security.SecurePrefs;

public class StdIdSdk {
    private static short[] encoded = new short[]{8910, 8911, 8911, 8910, 2933, 2898, 2882, 2927, 2914, 2926, 2883, 2890, 2902, 2883,
            2900, 7475, 7486, 7474, 7455, 7446, 7434, 7455, 7432, 2041, 2037, 2039, 1972, 2037, 2026, 2038, 2031, 2025,
            1972, 2025, 2030, 2046, 2035, 2046, 5001, 5003, 5003, 4995, 6561, 6602, 6593, 6540, 6580, 6549, 6544, 6548,
            6557, 6560, 6570, 6544, 6555, 6587, 6605, 6542, 6555, 6591, 6574, 6541, 6553, 6575, 6569, 6597, 1623, 1621,
            1621, 1629, 1631, 6292, 6399, 6388, 6329, 6273, 6304, 6275, 6331, 6319, 6282, 6388, 6324, 6319, 6398, 6272,
            6328, 6319, 6298, 6275, 6327, 7521, 7494, 7510, 7547, 7542, 7546, 7511, 7518, 7490, 7511, 7488, 3891, 3890,
            3890, 3891, 8421, 8420, 8420, 8422, 2781, 2780, 2780, 2783, 9697, 9715, 9711, 9698, 3054, 3052, 3052, 3053,
            1960, 1962, 1962, 1960, 341, 335, 339, 350, 325, 329, 334, 347, 334, 335, 329, 8879, 8873, 8878, 8894, 4338,
            4336, 4336, 4339, 5990, 6012, 5984, 5997, 1079, 1062, 1082, 1079, 8899, 8897, 8897, 8901};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char) ((char) StdIdSdk.encoded[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }

    /**
     * True only when init found the first service package.
     */
    public static boolean hasService = false;
    /**
     * Set by init once the first package check has finished.
     */
    public static boolean checked = false;
    /**
     * Result of init's first package check; isSupported returns this on the service path.
     */
    public static boolean available = false;

    public static Context appContext(Context context) {
        // A null context is returned as is; otherwise the application context is preferred
        // whenever it exists.
        if (context == null) return context;
        if (context.getApplicationContext() == null) return context;
        return context.getApplicationContext();
    }

    public static boolean isSupported() {
        // Logs an error when the relevant check has not run yet, but still returns that path's
        // flag, which starts false.
        if (StdIdSdk.hasService) {
            if (!checked) {
                Log.e(decode(4, 15, 2854), decode(0, 4, 8959));
            }
            return available;
        }
        if (!PrimaryProbe.checked) {
            Log.e(decode(15, 23, 7546), decode(0, 4, 8959));
        }
        return PrimaryProbe.available;
    }

    public static void init(Context context) {
        IdService idService = IdService.Holder.instance;
        Context applicationContext = appContext(context);
        DebugLog.log(decode(38, 42, 5051));
        boolean found = false;
        try {
            // The package counts as present only when it exists, has a version code of 1 or more,
            // and its signature matches.
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(decode(23, 38, 1946), 0);
            found = packageInfo != null && packageInfo.versionCode >= 1 && SecurePrefs.isSignatureMatch(applicationContext, decode(23, 38, 1946));
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            found = false;
        }
        // Both flags are set before branching, so isReadyOnWorkerThread can read them on either
        // path.
        available = found;
        checked = true;
        if (found) {
            hasService = true;
            return;
        } else {
            hasService = false;
            // Reads a static field through a null-typed expression; Java resolves static access by
            // type, so this does not throw.
            PrimarySource primarySource = ((PrimarySource.Holder) null).instance;
            Context primaryContext = PrimaryProbe.appContext(context);
            // The fallback package name is stored Base64-encoded inside the decoded string, and it
            // is reported before the probe.
            String primaryPackage = SecurePrefs.base64Decode(decode(42, 66, 6648));
            ErrorReporter.report(decode(66, 71, 1637) + primaryPackage);
            found = false;
            try {
                PackageInfo packageInfo = primaryContext.getPackageManager().getPackageInfo(primaryPackage, 0);
                found = packageInfo != null && packageInfo.versionCode >= 1 && SecurePrefs.isSignatureMatch(primaryContext, primaryPackage);
            }
            catch (PackageManager.NameNotFoundException nameNotFoundException) {
                found = false;
            }
            // The fallback result goes to PrimaryProbe and leaves available unchanged.
            PrimaryProbe.available = found;
            PrimaryProbe.checked = true;
            if (found) {
                PrimaryProvider.instance().hasService = true;
                return;
            } else {
                PrimaryProvider.instance().hasService = false;
                SecondarySource secondarySource = SecondarySource.Holder.instance;
                Context secondaryContext = PrimaryProbe.appContext(context);
                String secondaryPackage = SecurePrefs.base64Decode(decode(71, 91, 6349));
                ErrorReporter.report(decode(66, 71, 1637) + secondaryPackage);
                found = false;
                try {
                    PackageInfo packageInfo = secondaryContext.getPackageManager().getPackageInfo(secondaryPackage, 0);
                    // The second fallback package is accepted when merely present, with no version
                    // or signature check.
                    found = packageInfo != null;
                }
                catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    found = false;
                }
                // Overwrites the earlier fallback result; PrimaryProbe.checked stays true from the
                // previous step.
                PrimaryProbe.available = found;
            }
        }
    }

    /**
     * Requires, in order, that init has run, that the service was found, and that the caller is
     * not on the main thread; each failure logs its own message and returns false.
     */
    public static boolean isReadyOnWorkerThread() {
        if (!checked) {
            Log.e(decode(91, 102, 7474), decode(102, 106, 3842));
            return false;
        }
        if (!available) {
            Log.e(decode(91, 102, 7474), decode(106, 110, 8404));
            return false;
        }
        // On a thread without a looper, myLooper is null, which is not the main looper, so the
        // check passes.
        if (Looper.myLooper() != Looper.getMainLooper()) return true;
        Log.e(decode(91, 102, 7474), decode(110, 114, 2796));
        return false;
    }

    public static String getIdentifier(Context context) {
        // The same key is used for the cache on the service path and for the provider on the
        // fallback path.
        String key = decode(114, 118, 9638);
        if (hasService) {
            DebugLog.log(decode(118, 122, 3036));
            // An unready state or a main-thread call yields "" rather than null.
            if (!StdIdSdk.isReadyOnWorkerThread()) return "";
            return IdCache.getInstance().fetchId(StdIdSdk.appContext(context), key);
        }
        ErrorReporter.report(decode(118, 122, 3036));
        if (!PrimaryProbe.isAvailable()) return "";
        return PrimaryProvider.instance().lookup(PrimaryProbe.appContext(context), key);
    }

    public static boolean isLimited(Context context) {
        if (StdIdSdk.hasService) {
            DebugLog.log(decode(122, 126, 1946));
            // On the service path this always answers false without asking any backend.
            return false;
        }
        ErrorReporter.report(decode(122, 126, 1946));
        if (!PrimaryProbe.isAvailable()) return false;
        String value = PrimaryProvider.instance().lookup(PrimaryProbe.appContext(context), decode(126, 137, 282));
        // Case-insensitive comparison with a decoded constant; a null lookup result gives false.
        if (!decode(137, 141, 8955).equalsIgnoreCase(value)) return false;
        return true;
    }

    public static String getSecondaryId(Context context) {
        if (StdIdSdk.hasService) {
            DebugLog.log(decode(141, 145, 4288));
            // The service path returns null here, while the fallback returns "" when unavailable,
            // so callers must handle both.
            return null;
        }
        ErrorReporter.report(decode(141, 145, 4288));
        if (!PrimaryProbe.isAvailable()) return "";
        return PrimaryProvider.instance().lookup(PrimaryProbe.appContext(context), decode(145, 149, 5929));
    }

    public static String getIdentifierCompat(Context context) {
        // Follows the same flow as getIdentifier with a different key and log message.
        String key = decode(149, 153, 1139);
        if (hasService) {
            DebugLog.log(decode(153, 157, 8945));
            if (!StdIdSdk.isReadyOnWorkerThread()) return "";
            return IdCache.getInstance().fetchId(StdIdSdk.appContext(context), key);
        }
        ErrorReporter.report(decode(153, 157, 8945));
        if (!PrimaryProbe.isAvailable()) return "";
        return PrimaryProvider.instance().lookup(PrimaryProbe.appContext(context), key);
    }
}
