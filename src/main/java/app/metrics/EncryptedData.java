package app.metrics;

import android.util.Base64;

import org.json.JSONObject;

/**
 * The upload envelope: app key, whether the data is AES-encrypted, and the data (Base64).
 */
public class EncryptedData {

    private final String appkey;

    private final boolean secure;

    private final byte[] data;

    public EncryptedData(String appkey, boolean secure, byte[] data) {
        this.appkey = appkey;
        this.secure = secure;
        this.data = data;
    }

    public byte[] toBytes() {
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("appkey", appkey == null ? "" : appkey);
            envelope.put("encrypted", secure);
            envelope.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
            return envelope.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
