package app.metrics;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A label list as one key string (URL-safe Base64 of its JSON array), and back.
 */
public class Codec {

    public static String encode(List<String> labels) {
        return Base64.encodeToString(new JSONArray(labels).toString().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static List<String> decode(String key) {
        List<String> labels = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(new String(Base64.decode(key, Base64.NO_WRAP | Base64.URL_SAFE)));
            for (int i = 0; i < array.length(); i++) {
                labels.add(array.getString(i));
            }
        } catch (Exception e) {
            Logger.error("bad label key " + key);
        }
        return labels;
    }
}
