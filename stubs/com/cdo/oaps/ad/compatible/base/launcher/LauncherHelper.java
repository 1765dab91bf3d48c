// Stand-in for the market deep-link library's launcher (outside library). The vendor market app
// that serves these links is not on this device, so support() answers false; launchActivity
// builds the link from the map and opens it with the app that handles it, if any.
package com.cdo.oaps.ad.compatible.base.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cdo.oaps.ad.OapsWrapper;

import java.util.Map;

public class LauncherHelper {

    public static boolean support(Context context, String host, String path) {
        return false;
    }

    public static void launchActivity(Context context, Map<String, Object> map) {
        Uri.Builder builder = new Uri.Builder()
                .scheme(String.valueOf(map.get(OapsWrapper.KEY_SCHEME)))
                .authority(String.valueOf(map.get(OapsWrapper.KEY_HOST)))
                .path(String.valueOf(map.get(OapsWrapper.KEY_PATH)));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            if (!OapsWrapper.KEY_SCHEME.equals(key) && !OapsWrapper.KEY_HOST.equals(key)
                    && !OapsWrapper.KEY_PATH.equals(key) && entry.getValue() != null) {
                builder.appendQueryParameter(key, String.valueOf(entry.getValue()));
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
