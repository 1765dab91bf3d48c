package com.ixtavio.cmn.biz.identity;

import android.content.Context;

import com.ixtavio.cmn.deviceinfo.ClientIdHelper;

/**
 * The identity a stored strategy config belongs to: the device's client id.
 */
public class IdentityUtils {

    public static String getIdentity(Context context) {
        return ClientIdHelper.getClientId(context);
    }
}
