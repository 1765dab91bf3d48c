package com.ixtavio.cmn.func.dl.base.source;

import android.content.Context;

/**
 * Follows the redirects of a source and tells where they ended.
 */
public interface RedirectPolicy {

    String getLocation();

    void follow(Context context, DownloadSource source, String url, LoadOptions loadOptions);
}
