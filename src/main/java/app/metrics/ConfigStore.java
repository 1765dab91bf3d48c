package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The config the collection server sends back, kept in the preferences. Each getter falls back to
 * the caller's default while the server has not set the value.
 */
public class ConfigStore {

    private static final String CONFIG_KEY = "server_config";

    private static final String CONFIG_TIME_KEY = "server_config_time";

    private static ConfigStore instance;

    private final SharedPreferences prefs;

    private ConfigParams params;

    private ConfigStore(Context context) {
        prefs = SharedPrefs.getPrefs(context);
        params = new ConfigParams(parse(prefs.getString(CONFIG_KEY, null)));
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    private static JSONObject parse(String json) {
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public synchronized ConfigParams getParams() {
        return params;
    }

    public synchronized ConfigData getConfig() {
        String json = prefs.getString(CONFIG_KEY, null);
        return json == null ? null : new ConfigData(json, prefs.getLong(CONFIG_TIME_KEY, 0L));
    }

    /** Stores a config the server sent and returns its params. */
    public synchronized ConfigParams update(JSONObject config) {
        prefs.edit().putString(CONFIG_KEY, config.toString()).putLong(CONFIG_TIME_KEY, System.currentTimeMillis()).commit();
        params = new ConfigParams(config);
        return params;
    }

    public static class ConfigParams {

        private final JSONObject config;

        ConfigParams(JSONObject config) {
            this.config = config;
        }

        public long getRetentionMillis(long def) {
            return config.optLong("retention_ms", def);
        }

        public int getIntervalMillis(int def) {
            return config.optInt("latent_ms", def);
        }

        /** {send strategy type, its interval}. */
        public int[] getSessionSettings(int defType, int defInterval) {
            return new int[] { config.optInt("report_type", defType), config.optInt("report_interval", defInterval) };
        }

        public String getOverrideKey(String def) {
            return config.optString("profile_flags", def);
        }

        public int getSendPolicy(int def) {
            return config.optInt("encrypt", def);
        }

        public boolean hasDataInterval() {
            return config.has("data_interval");
        }

        public int getDataIntervalMillis(int def) {
            return config.optInt("data_interval", def);
        }

        public boolean isDebugEnabled() {
            return config.optBoolean("debug", false);
        }

        public String getChannelId(String def) {
            return config.optString("ab_channel", def);
        }

        public int getReportPolicy(int def) {
            return config.optInt("identity_policy", def);
        }

        public String getCountry(String def) {
            return config.optString("country", def);
        }
    }
}
