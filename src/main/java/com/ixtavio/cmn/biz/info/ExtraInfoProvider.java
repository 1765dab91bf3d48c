package com.ixtavio.cmn.biz.info;

import android.content.Context;

import com.ixtavio.cmn.an.info.AppInfoUtils;

/**
 * Extra facts a device-info request carries: the host app's own description (JSON text).
 */
public class ExtraInfoProvider {

    public static String getExtra(Context context) {
        return AppInfoUtils.getAppInfo(context);
    }
}
