package com.ss.android.downloadlib.helper;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;

import org.json.JSONObject;

import java.util.Iterator;

/** Opens the deep link an ad's action carries (a link, or a JSON object holding one). */
public class AppJumpUtils {

    public static void openDeepLink(Activity activity, String link, long adId, String initiatedKey, String extra) {
        String url = findLink(link);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AdModel model = DownloadModelManager.getInstance().getNativeModel(adId);
        JumpResolver.tryOpenUrl(url, model);
    }

    private static String findLink(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String found = findLink(json.optString(keys.next()));
                if (found != null) {
                    return found;
                }
            }
            return null;
        } catch (Exception notJson) {
            return Uri.parse(value).getScheme() != null ? value : null;
        }
    }
}
