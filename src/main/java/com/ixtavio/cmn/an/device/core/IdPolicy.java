package com.ixtavio.cmn.an.device.core;

import android.content.Context;

/**
 * Chooses how the client id is read: from the id SDK's map of ids, or by its single getter.
 */
public class IdPolicy {

    /** The single getter is used; the id map is the alternative route of the same SDK. */
    public static boolean useIdMap(Context context) {
        return false;
    }
}
