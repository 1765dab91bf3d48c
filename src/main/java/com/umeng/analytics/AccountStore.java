package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.metrics.SharedPrefs;

/**
 * The account id pair the report carries: the id provider and the user id, stored in the engine's
 * preferences.
 */
public class AccountStore {

    private static final String KEY_PROVIDER = "account_provider";

    private static final String KEY_USER = "account_user";

    /** Returns {provider, user id}, or null when none is stored. */
    public static String[] getAccount(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = SharedPrefs.getPrefs(context);
        String provider = prefs.getString(KEY_PROVIDER, null);
        String user = prefs.getString(KEY_USER, null);
        if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(user)) {
            return null;
        }
        return new String[] { provider, user };
    }
}
