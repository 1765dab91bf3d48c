package com.ixtavio.mobad.provider.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the cached ad response of each position in the app's preferences.
 */
public class AdStore {
    private static final String PREFS = "mobad_ad_cache";
    private static final String META = "meta";
    private static final String BUNDLES = "bundles";
    private static final String EXPIRE = "expire";

    private final SharedPreferences prefs;

    public AdStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(String posId, AdEntity entity) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(META, Base64.encodeToString(entity.metaData, Base64.NO_WRAP));
        json.put(BUNDLES, Base64.encodeToString(entity.bundleData, Base64.NO_WRAP));
        json.put(EXPIRE, entity.expireTime);
        prefs.edit().putString(posId, json.toString()).apply();
    }

    /**
     * Returns null when nothing is stored for posId.
     */
    public AdEntity load(String posId) throws JSONException {
        String stored = prefs.getString(posId, null);
        if (stored == null) {
            return null;
        }
        JSONObject json = new JSONObject(stored);
        return new AdEntity(Base64.decode(json.getString(META), Base64.NO_WRAP),
                Base64.decode(json.getString(BUNDLES), Base64.NO_WRAP), json.getLong(EXPIRE));
    }
}
