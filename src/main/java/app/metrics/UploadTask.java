package app.metrics;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One upload to the collection server: the given payload (put in an envelope) or else the cached
 * envelope, POSTed to the collection URL. On 200 the cache is cleared and the config the server
 * sent back is stored and passed on; on failure a new envelope is cached for the next try.
 */
public class UploadTask {

    /** The collection server's URL; none means uploads fail and data stays cached. */
    private static volatile String serverUrl = null;

    private final Context context;

    private final SessionStats stats;

    private ConfigListener listener;

    private boolean cancelled = false;

    private JSONObject payload;

    private boolean encryption = false;

    public UploadTask(Context context, SessionStats stats) {
        this.context = context;
        this.stats = stats;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public void setConfigListener(ConfigListener listener) {
        this.listener = listener;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    public boolean startUpload() {
        if (cancelled) {
            return false;
        }
        CacheManager cache = CacheManager.getInstance(context);
        byte[] body;
        if (payload != null) {
            String appkey = AnalyticsConfig.getAppkey(context);
            byte[] raw = payload.toString().getBytes();
            body = (encryption ? Encryptor.encryptSecure(context, appkey, raw) : Encryptor.encrypt(context, appkey, raw)).toBytes();
        } else {
            body = cache.read();
        }
        if (body == null) {
            return false;
        }
        stats.onResume();
        String response = post(body);
        stats.onPause();
        boolean ok = response != null;
        if (ok) {
            stats.onPageStart();
            cache.clearCache();
            applyConfig(response);
        } else {
            stats.onPageEnd();
            if (payload != null) {
                cache.write(body);
            }
        }
        stats.saveState();
        return ok;
    }

    /** The response body on HTTP 200, else null. */
    private String post(byte[] body) {
        String url = serverUrl;
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Logger.error("upload failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void applyConfig(String response) {
        try {
            if (response.trim().length() == 0) {
                return;
            }
            JSONObject config = new JSONObject(response);
            if (config.length() == 0) {
                return;
            }
            ConfigStore.ConfigParams params = ConfigStore.getInstance(context).update(config);
            if (listener != null) {
                listener.onConfigChanged(params);
            }
        } catch (Exception e) {
            Logger.error("bad server config", e);
        }
    }
}
