package com.ixtavio.cmn.data;

import android.content.Context;

import com.ixtavio.cmn.biz.app.AppPackages;

/**
 * Where a download ad's target app can be had: the store package that opens its detail page,
 * "" when no store does.
 */
public class DataResolver {

    public static String query(Context context, String target, String extra) {
        return AppPackages.resolveTarget(context, target);
    }
}
