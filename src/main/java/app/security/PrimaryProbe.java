package app.security;

import android.content.Context;

/**
 * Result of the probe for a fallback id service: whether it ran and whether one was found.
 */
public class PrimaryProbe {

    public static boolean checked = false;

    public static boolean available = false;

    public static Context appContext(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return context;
        }
        return context.getApplicationContext();
    }

    public static boolean isAvailable() {
        return checked && available;
    }
}
