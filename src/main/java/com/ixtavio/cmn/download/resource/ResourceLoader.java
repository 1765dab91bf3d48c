package com.ixtavio.cmn.download.resource;

import android.content.Context;

/**
 * Downloads a material into its file (synchronously).
 */
public interface ResourceLoader {

    ResourceResult load(Context context, ResourceRequest request);
}
