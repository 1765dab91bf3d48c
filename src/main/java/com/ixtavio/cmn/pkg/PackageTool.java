package com.ixtavio.cmn.pkg;

import android.content.Context;

import com.ixtavio.cmn.app.pkg.PackageUtils;

/**
 * Installed apps: the installed version of a package ("" when it is not installed), its label.
 */
public class PackageTool {

    public static String queryInstalled(Context context, String pkgName, String signature) {
        if (context == null || !PackageUtils.isPackageInstalled(context, pkgName)) {
            return "";
        }
        String version = PackageUtils.getVersionName(context, pkgName);
        return version == null ? "" : version;
    }

    public static String getAppName(Context context, String pkgName) {
        return PackageUtils.getAppLabel(context, pkgName);
    }
}
