package com.ixtavio.mobad.service;

import android.content.Context;

/**
 * Looks up the host app's resources by name, for the views the SDK builds from the app's layouts.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /** The id of the named resource of the given type in the app's package, 0 when there is none. */
    public static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
