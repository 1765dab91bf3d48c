/*
 * Opens an app's resource page through LauncherHelper from the imported oaps library. launch
 * checks its inputs and asks LauncherHelper.support whether the target is available.
 * launchResource then fills one HashMap through two wrappers, OapsWrapper for scheme, host, path
 * and category keys and ResourceWrapper for the app's fields, and passes that map to
 * LauncherHelper.launchActivity. launchWithDefaultEnter is the same call with a fixed enter id.
 * Keys and fixed values are XOR-decoded from slices of the class's char table.
 */
package com.ixtavio.cmn.market.oaps;

import android.content.Context;
import android.text.TextUtils;

import com.cdo.oaps.ad.OapsWrapper;
import com.cdo.oaps.ad.compatible.base.launcher.LauncherHelper;
import com.cdo.oaps.ad.wrapper.ResourceWrapper;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringUtils;

import java.util.HashMap;

public final class OapsLauncher {

    private static short[] encodedChars = {5945, 5943, 5926, 5925, 6134, 6128, 3702, 3645, 3629, 3645, 5172, 5163,
            5151, 5155, 5167, 5166, 1660, 1635, 1623, 1658, 1645, 1646, 5822, 2989, 2987, 7378, 7321, 7305, 7321, 3638,
            3635, 2004, 2010, 2027, 2024, 1999, 2036, 2036, 2039, 6607, 6595, 6594, 6616, 6601, 6612, 6616, 6540, 6595,
            6622, 6540, 6620, 6599, 6603, 6626, 6605, 6593, 6601, 6540, 6595, 6622, 6540, 6601, 6594, 6616, 6601, 6622,
            6629, 6600, 6540, 6607, 6605, 6594, 6594, 6595, 6616, 6540, 6606, 6601, 6540, 6594, 6617, 6592, 6592};

    // XORs the encoded chars in [offset, count) with the key.
    private static String decode(int offset, final int count, final int key) {

        final char[] charBuf = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charBuf[i] = (char) (OapsLauncher.encodedChars[offset + i] ^ key);
        }
        return new String(charBuf);
    }

    private static void launchResource(final Context context,
                                       final String pkgName,
                                       boolean detail,
                                       final String enterModule,
                                       final String channelPkg,
                                       final String traceId,
                                       final String cat,
                                       final String subCat,
                                       final String enterId) {
        // Both wrappers below are built from this map, and this map alone is what launchActivity
        // receives.
        final HashMap<String, Object> vars = new HashMap<String, Object>();
        final OapsWrapper oapsParams = OapsWrapper.wrapper(vars);

        oapsParams.setScheme(decode(0, 4, 5974)).setHost(decode(4, 6, 6043))
                .setPath(decode(6, 10, 3673));

        // Category and subcategory are set only when non-empty; an empty value skips the set call
        // entirely.
        if (!TextUtils.isEmpty(cat)) {
            oapsParams.set(decode(10, 16, 5184), cat);
        }

        if (!TextUtils.isEmpty(subCat)) {
            oapsParams.set(decode(16, 22, 1544), subCat);
        }
        final ResourceWrapper appParams = ResourceWrapper.wrapper(vars);
        // launch always passes true for detail, so setAutoDown receives true on every call made
        // from this class.
        appParams.setAutoDown(detail);
        appParams.setGoBack(decode(22, 23, 5775));
        appParams.setPkgName(pkgName);

        // Enter id and module are set unconditionally, and enterModule may be null because launch
        // never checks it.
        appParams.setEnterId(enterId);
        appParams.setEnterModule(enterModule);

        // traceId and channelPkg are set only when non-empty.
        if (!TextUtils.isEmpty(traceId)) {
            appParams.setTraceId(traceId);
        }

        if (!TextUtils.isEmpty(channelPkg)) {
            appParams.setChannelPkg(channelPkg);
        }

        LauncherHelper.launchActivity(context, vars);
    }

    /**
     * Both arguments are fixed decoded strings, so the answer depends on the context and not on
     * the package being launched.
     */
    private static boolean isSupported(Context context) {
        return LauncherHelper.support(context, decode(23, 25, 3008), decode(25, 29, 7421));
    }

    public static boolean launchWithDefaultEnter(final Context context,
                                                 final String pkgName,
                                                 final String enterModule,
                                                 final String channelPkg,
                                                 final String traceId,
                                                 final String cat,
                                                 final String subCat) {
        // Supplies a fixed two-character enter id, so callers of this overload never hit the
        // empty-enterId rejection in launch.
        return launch(context, pkgName, enterModule, channelPkg, traceId, cat, subCat, decode(29, 31, 3591));
    }

    public static boolean launch(final Context context,
                                 final String pkgName,
                                 final String enterModule,
                                 final String channelPkg,
                                 final String traceId,
                                 final String cat,
                                 final String subCat,
                                 final String enterId) {
        final String logTag = decode(31, 39, 1947);
        boolean result = false;
        // A null context, an empty package name or an empty enter id returns false after a
        // warning, before the support check runs.
        if (context == null || StringUtils.isEmpty(pkgName) || StringUtils.isEmpty(enterId)) {
            Logger.warn(logTag, decode(39, 83, 6572));
            return result;
        }

        try {
            // Returns false without launching when the support check fails; true means
            // launchResource ran without throwing, not that the page was shown.
            if (isSupported(context)) {
                launchResource(context, pkgName, true, enterModule, channelPkg, traceId, cat, subCat, enterId);
                result = true;
            }
        } catch (Exception e) {
            Logger.warn(logTag, "", e);
        }
        return result;
    }
}
