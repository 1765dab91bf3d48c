package com.ixtavio.cmn.func.net;

import android.content.Context;

/**
 * Downloads the resource of a request into its file and reports how it went.
 */
public interface Loader {

    ConfigInfo load(Context context, RequestInfo request);
}
