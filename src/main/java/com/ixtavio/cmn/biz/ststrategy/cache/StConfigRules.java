package com.ixtavio.cmn.biz.ststrategy.cache;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rule list of a config: the array held in the config's data object (its per-package entries).
 * A stored config is replaced when the new list's rules differ from the old ones.
 */
public class StConfigRules {

    /** The first array inside an object value of the config; null when there is none. */
    public static JSONArray getRuleList(Context context, JSONObject config) {
        if (config == null) {
            return null;
        }
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            JSONObject child = config.optJSONObject(keys.next());
            if (child == null) {
                continue;
            }
            Iterator<String> childKeys = child.keys();
            while (childKeys.hasNext()) {
                JSONArray list = child.optJSONArray(childKeys.next());
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Each rule of the config in its JSON text form. */
    public static HashSet<String> getRuleOpcodes(Context context, JSONObject config) {
        HashSet<String> opcodes = new HashSet<String>();
        JSONArray list = getRuleList(context, config);
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                opcodes.add(String.valueOf(list.opt(i)));
            }
        }
        return opcodes;
    }

    /** True when the new list has another count of rules or an old rule is not among the new. */
    public static boolean needUpdate(JSONArray oldList, JSONArray newList, HashSet<String> newOpcodes) {
        if (oldList == null || newList == null || oldList.length() != newList.length()) {
            return true;
        }
        for (int i = 0; i < oldList.length(); i++) {
            if (newOpcodes == null || !newOpcodes.contains(String.valueOf(oldList.opt(i)))) {
                return true;
            }
        }
        return false;
    }
}
