package com.ixtavio.mobad.entry.request;

import android.content.Context;

/**
 * One ad request through the mediation: where the ad goes and how long its providers may take.
 */
public abstract class AdParams {
    public final Context context;
    public final String posId;
    public final int timeout;

    protected AdParams(Context context, String posId, int timeout) {
        this.context = context;
        this.posId = posId;
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{posId=" + posId + ", timeout=" + timeout + "}";
    }
}
