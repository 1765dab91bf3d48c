package com.ixtavio.mobad.entry.request;

import android.content.Context;

import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;

/**
 * Request for express (template) banner ads of the given size.
 */
public class BannerRequest extends AdParams {
    public final ExpressAdParams options;
    public final AdLoadListener listener;

    public BannerRequest(Context context, String posId, int timeout, ExpressAdParams options, AdLoadListener listener) {
        super(context, posId, timeout);
        this.options = options;
        this.listener = listener;
    }
}
