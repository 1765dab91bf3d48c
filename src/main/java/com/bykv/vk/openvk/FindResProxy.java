package com.bykv.vk.openvk;

import org.json.JSONObject;

/**
 * Finds a resource's entry in a channel manifest: the manifest maps each resource path to its
 * info object; a query string or fragment on the path is ignored.
 */
public class FindResProxy {
    public JSONObject getFileJSONObject(JSONObject manifest, String resPath) {
        if (manifest == null || resPath == null) {
            return null;
        }
        String path = resPath;
        int cut = path.indexOf('?');
        if (cut < 0 || (path.indexOf('#') >= 0 && path.indexOf('#') < cut)) {
            cut = path.indexOf('#');
        }
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return manifest.optJSONObject(path);
    }
}
