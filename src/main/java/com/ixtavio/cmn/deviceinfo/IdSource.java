package com.ixtavio.cmn.deviceinfo;

import android.content.Context;

/**
 * A source of the device's standard identifiers (unique id, OAID, VAID, ad-tracking limit).
 */
public abstract class IdSource {

    public abstract boolean isSupported();

    public abstract String getUniqueId(Context context);

    public abstract String getOaid(Context context);

    public abstract String getVaid(Context context);

    public abstract boolean isTrackLimited(Context context);

    public abstract void initSdk(Context context);
}
