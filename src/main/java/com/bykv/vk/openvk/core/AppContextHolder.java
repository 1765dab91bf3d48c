package com.bykv.vk.openvk.core;

import android.content.Context;

import com.bykv.vk.openvk.TTAppContextHolder;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.core.network.queue.EventQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's application context (the one its init recorded), its server settings and its event
 * queue, which is also the cache report bodies are saved to.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private static final Settings SETTINGS = new Settings();
    private static final EventQueue EVENT_QUEUE = new EventQueue();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /** The config the SDK was started with, null before its init. */
    public TTVfConfig getSdkConfig() {
        return TTVfSdk.getConfig();
    }

    public static Context getContext() {
        return TTAppContextHolder.getContext();
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    public static EventQueue getEventQueue() {
        return EVENT_QUEUE;
    }

    public static EventQueue getEventCache() {
        return EVENT_QUEUE;
    }

    /**
     * The settings the SDK's settings server sends; until an answer is applied the API domain is
     * unset, no offline-resource host is given and reporting is not restricted.
     */
    public static class Settings {
        volatile JSONObject values = new JSONObject();

        /** Applies a settings answer; keys it lacks keep their defaults. */
        public void update(JSONObject answer) {
            values = answer == null ? new JSONObject() : answer;
        }

        public String getApiDomain() {
            return values.optString("api_domain", null);
        }

        public String[] getGeckoHosts() {
            JSONArray hosts = values.optJSONArray("gecko_hosts");
            if (hosts == null) {
                return null;
            }
            String[] result = new String[hosts.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = hosts.optString(i);
            }
            return result;
        }

        /** Whether a listener may be bound to a load already under way. */
        public boolean isBindEnabled() {
            return values.optBoolean("bind_enabled", true);
        }

        public String getConfigDomain() {
            return values.optString("config_domain", null);
        }

        /** The network rule for a download type: 1 Wi-Fi only, 2 Wi-Fi/4G/5G, 3 never, 4 always, 5 Wi-Fi/5G. */
        public int getNetworkSetting(int type) {
            JSONObject rules = values.optJSONObject("network_rules");
            return rules == null ? 0 : rules.optInt(String.valueOf(type), 0);
        }

        public boolean isAppListEnabled() {
            return values.optInt("app_list", 0) == 1;
        }

        public boolean isRestricted() {
            return values.optInt("restricted", 0) == 1;
        }
    }
}
