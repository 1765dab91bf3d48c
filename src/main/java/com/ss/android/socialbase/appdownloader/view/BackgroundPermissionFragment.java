/*
 * Works out and opens a settings screen where the user can grant this app a permission, then
 * reports back to NotificationHelper when that screen returns. Intents are built from XOR-decoded
 * strings and tried in a fixed order by launchPermissionSettings: the primary permission intent,
 * then a manufacturer-specific component, then the app-details screen, then a default action. Each
 * builder first resolves a Context, and returns null when none is available. Any activity result,
 * whatever its code, triggers NotificationHelper.handleResult with the pending result.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.notification.NotificationHelper;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;

public class BackgroundPermissionFragment extends Fragment {
    private static short[] encodedChars = {1019, 1012, 1022, 1000, 1013, 1011, 1022, 948, 1001, 1023, 1006, 1006, 1011, 1012, 1021, 1001, 948, 987, 970, 970, 982, 979, 985, 987, 974, 979, 981, 980, 965, 969, 991, 974, 974, 979, 980, 989, 969, 7725, 7714, 7720, 7742, 7715, 7717, 7720, 7778, 7743, 7721, 7736, 7736, 7717, 7714, 7723, 7743, 7778, 7693, 7708, 7708, 7699, 7682, 7683, 7704, 7685, 7690, 7685, 7695, 7693, 7704, 7685, 7683, 7682, 7699, 7711, 7689, 7704, 7704, 7685, 7682, 7691, 7711, 8483, 8498, 8496, 8504, 8498, 8500, 8502, 9962, 9957, 9967, 9977, 9956, 9954, 9967, 9893, 9979, 9977, 9956, 9981, 9954, 9967, 9966, 9977, 9893, 9966, 9971, 9983, 9977, 9962, 9893, 9930, 9947, 9947, 9940, 9947, 9930, 9928, 9920, 9930, 9932, 9934, 1724, 1709, 1709, 1666, 1709, 1724, 1726, 1718, 1724, 1722, 1720, 6764, 6768, 6781, 8581, 8596, 8596, 8635, 8593, 8589, 8576, 80, 65, 67, 75, 65, 71, 69, 110, 65, 77, 69, 8453, 8457, 8459, 8520, 8453, 8457, 8458, 8457, 8468, 8520, 8469, 8455, 8448, 8451, 8453, 8451, 8456, 8466, 8451, 8468, 6783, 6771, 6769, 6706, 6783, 6771, 6768, 6771, 6766, 6706, 6767, 6781, 6778, 6777, 6783, 6777, 6770, 6760, 6777, 6766, 6706, 6764, 6777, 6766, 6769, 6773, 6767, 6767, 6773, 6771, 6770, 6706, 6732, 6777, 6766, 6769, 6773, 6767, 6767, 6773, 6771, 6770, 6737, 6781, 6770, 6781, 6779, 6777, 6766, 6749, 6783, 6760, 6773, 6762, 6773, 6760, 6757, 7307, 7316, 7307, 7314, 661, 644, 646, 654, 644, 642, 640, 651, 644, 648, 640, 7308, 7296, 7298, 7361, 7321, 7302, 7321, 7296, 7361, 7327, 7306, 7325, 7298, 7302, 7324, 7324, 7302, 7296, 7297, 7298, 7310, 7297, 7310, 7304, 7306, 7325, 1911, 1915, 1913, 1850, 1890, 1917, 1890, 1915, 1850, 1892, 1905, 1894, 1913, 1917, 1895, 1895, 1917, 1915, 1914, 1913, 1909, 1914, 1909, 1907, 1905, 1894, 1850, 1909, 1911, 1888, 1917, 1890, 1917, 1888, 1901, 1850, 1863, 1915, 1906, 1888, 1860, 1905, 1894, 1913, 1917, 1895, 1895, 1917, 1915, 1914, 1872, 1905, 1888, 1909, 1917, 1912, 1877, 1911, 1888, 1917, 1890, 1917, 1888, 1901, 75, 71, 69, 6, 65, 89, 71, 71, 6, 91, 77, 75, 93, 90, 77, 5183, 5171, 5169, 5234, 5173, 5165, 5171, 5171, 5234, 5167, 5177, 5183, 5161, 5166, 5177, 5234, 5167, 5181, 5178, 5177, 5179, 5161, 5181, 5166, 5176, 5234, 5135, 5171, 5178, 5160, 5132, 5177, 5166, 5169, 5173, 5167, 5167, 5173, 5171, 5170, 5144, 5177, 5160, 5181, 5173, 5168, 5149, 5183, 5160, 5173, 5162, 5173, 5160, 5157, 711, 719, 707, 720, 735, 807, 811, 809, 874, 809, 801, 813, 830, 817, 874, 823, 805, 802, 801, 874, 823, 801, 807, 817, 822, 813, 816, 829, 874, 791, 780, 779, 787, 795, 773, 788, 788, 791, 769, 775, 692, 696, 698, 761, 698, 690, 702, 685, 674, 761, 676, 694, 689, 690, 7151, 7139, 7137, 7074, 7137, 7145, 7141, 7158, 7161, 7074, 7167, 7149, 7146, 7145, 7074, 7167, 7145, 7151, 7161, 7166, 7141, 7160, 7157, 7074, 7117, 7164, 7164, 7135, 7145, 7151, 7117, 7151, 7160, 7141, 7162, 7141, 7160, 7157, 4533, 4516, 4518, 4526, 4516, 4514, 4512, 4607, 7736, 7735, 7741, 7723, 7734, 7728, 7741, 7799, 7722, 7740, 7725, 7725, 7728, 7735, 7742, 7722, 7799, 7704, 7689, 7689, 7701, 7696, 7706, 7704, 7693, 7696, 7702, 7703, 7686, 7709, 7708, 7693, 7704, 7696, 7701, 7690, 7686, 7690, 7708, 7693, 7693, 7696, 7703, 7710, 7690, 2827, 2842, 2840, 2832, 2842, 2844, 2846, 2881, 9060, 9067, 9057, 9079, 9066, 9068, 9057, 9003, 9078, 9056, 9073, 9073, 9068, 9067, 9058, 9078, 9003, 9028, 9045, 9045, 9033, 9036, 9030, 9028, 9041, 9036, 9034, 9035, 9050, 9025, 9024, 9041, 9028, 9036, 9033, 9046, 9050, 9046, 9024, 9041, 9041, 9036, 9035, 9026, 9046};

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        // The output has end - start characters, so the slice 37 to 79 yields 42 of them; each
        // entry is XORed with the key and narrowed to char.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Prefers the downloader's global app context. It falls back to the host activity's
     * application context only while the fragment is attached to an activity that is not
     * finishing, so the result can be null.
     */
    private Context resolveContext() {
        Context appContext = DownloadCore.getAppContext();
        if (appContext == null && getActivity() != null && !getActivity().isFinishing()) {
            appContext = getActivity().getApplicationContext();
        }
        return appContext;
    }

    /**
     * Builds an intent whose action comes from the table and carries the package name under three
     * extra keys. The uid goes under two further keys, so whichever key the receiving screen reads
     * finds a value.
     */
    private Intent buildPermissionIntent() {
        Context context = resolveContext();
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(decode(37, 79, 7756));
        String pkgName = context.getPackageName();
        intent.putExtra(decode(79, 86, 8531), pkgName);
        intent.putExtra(decode(86, 120, 9867), pkgName);
        intent.putExtra(decode(120, 131, 1757), pkgName);
        // The uid comes from ApplicationInfo rather than the process, so it is the installed app's
        // uid.
        int uid = context.getApplicationInfo().uid;
        intent.putExtra(decode(131, 134, 6681), uid);
        intent.putExtra(decode(134, 141, 8676), uid);
        return intent;
    }

    // Tries each settings intent in turn until one can be started.
    public void launchPermissionSettings() {
        // Each builder runs inside its own try, so a failure while building the intent or starting
        // the activity moves on to the next candidate; every attempt uses request code 1000.
        try {
            startActivityForResult(buildPermissionIntent(), 1000);
        } catch (Throwable e) {
            try {
                startActivityForResult(buildManufacturerIntent(), 1000);
            } catch (Throwable e2) {
                try {
                    startActivityForResult(buildAppDetailsIntent(), 1000);
                } catch (Throwable e3) {
                    // This last attempt is not wrapped, so if the default intent also fails, the
                    // Throwable reaches the caller.
                    startActivityForResult(buildDefaultIntent(), 1000);
                }
            }
        }
    }

    /**
     * Picks a settings component according to Build.MANUFACTURER, lower-cased before matching. It
     * returns an explicit-component intent for a recognised manufacturer, or otherwise an action
     * intent aimed at this package's URI.
     */
    public Intent buildManufacturerIntent() {
        Context context = resolveContext();
        if (context == null) {
            return null;
        }
        String pkgName = context.getPackageName();
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            // The first match wins, so a manufacturer string containing several keywords takes the
            // earliest branch.
            if (manufacturer.contains(DownloadConstants.MANUFACTURER_KEYWORD)) {
                Intent intent = new Intent();
                intent.putExtra(decode(141, 152, 32), pkgName);
                ComponentName componentName = new ComponentName(decode(152, 172, 8550), decode(172, 229, 6684));
                intent.setComponent(componentName);
                return intent;
            } else if (manufacturer.contains(decode(229, 233, 7421))) {
                Intent intent2 = new Intent();
                intent2.putExtra(decode(233, 244, 741), pkgName);
                // Two component pairs exist for the second manufacturer: one for SDK 25 and above,
                // another below it.
                ComponentName componentName2 = Build.VERSION.SDK_INT >= 25 ? new ComponentName(decode(244, 270, 7407), decode(270, 334, 1812)) : new ComponentName(decode(334, 349, 40), decode(349, 403, 5212));
                intent2.setComponent(componentName2);
                return intent2;
            } else if (manufacturer.contains(decode(403, 408, 682)) && Build.VERSION.SDK_INT < 25) {
                Intent intent3 = new Intent(decode(408, 443, 836));
                intent3.putExtra(decode(141, 152, 32), pkgName);
                ComponentName componentName3 = new ComponentName(decode(443, 457, 727), decode(457, 495, 7052));
                intent3.setComponent(componentName3);
                return intent3;
            }
        }
        // The URI is a decoded prefix followed directly by the package name, with no separator
        // added in code.
        Uri uri = Uri.parse(decode(495, 503, 4549) + context.getPackageName());
        Intent intent4 = new Intent(decode(503, 548, 7769), uri);
        return intent4;
    }

    /**
     * Opens a screen for this package through a URI built the same way as the fallback in
     * buildManufacturerIntent. It returns null when no Context can be resolved.
     */
    public Intent buildAppDetailsIntent() {
        Context context = resolveContext();
        if (context == null) {
            return null;
        }
        Uri uri = Uri.parse(decode(548, 556, 2939) + context.getPackageName());
        Intent intent = new Intent(decode(556, 601, 8965), uri);
        return intent;
    }

    /**
     * Static and independent of any Context, so it never returns null; that makes it the final
     * candidate.
     */
    public static Intent buildDefaultIntent() {
        return new Intent(decode(0, 37, 922));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are ignored, so returning from any started screen, including
        // a cancelled one, hands the pending result to handleResult.
        NotificationHelper.handleResult(NotificationHelper.pendingResult());
    }
}
