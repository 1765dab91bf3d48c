/*
 * Stand-in for the OEM open-id service. It hands out the ids such a service gives an app: ids
 * created once per app install and kept in the app's preferences. It has no update mark.
 */
package com.ixtavio.mobad.provider.openId;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenIdHelper {
    private static final String PREFS = "open_id_stand_in";
    private final SharedPreferences prefs;

    public OpenIdHelper(Context context, IdModelIdentify identify) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean queryInitState() {
        return true;
    }

    public OpenIdData queryOpenIdData() {
        return new OpenIdData(idFor("a"), idFor("b"), idFor("c"));
    }

    public String queryUpdateMark() {
        return "";
    }

    private synchronized String idFor(String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
