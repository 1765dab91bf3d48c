package com.ixtavio.mobad.cmn.report;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.instant.router.app.ContentRouter;
import com.oplus.instant.router.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens an instant app through the instant platform's router: the app's URI goes to
 * ContentRouter with the package, the universal link, the caller's origin and its scene.
 */
final class InstantAppLauncher {
    private InstantAppLauncher() {
    }

    static void launch(Context context, String uri, String pkg, String universalLink, String from, String scene) {
        launchWithCallback(context, uri, pkg, universalLink, null, from, scene);
    }

    static void launchWithCallback(Context context, String uri, String pkg, String universalLink, Callback callback,
                                   String from, String scene) {
        Map<String, String> data = new HashMap<>();
        putIfNotEmpty(data, "pkg", pkg);
        putIfNotEmpty(data, "universalLink", universalLink);
        Map<String, String> attrs = new HashMap<>();
        putIfNotEmpty(attrs, "from", from);
        putIfNotEmpty(attrs, "scene", scene);
        ContentRouter.dispatch(context, uri, data, new HashMap<String, String>(), null, attrs, callback);
    }

    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
