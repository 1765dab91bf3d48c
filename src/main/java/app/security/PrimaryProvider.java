package app.security;

import android.content.Context;

/**
 * Looks ids up in the fallback service the probe found: the primary one when it is present,
 * otherwise the secondary one.
 */
public class PrimaryProvider {

    private static final PrimaryProvider INSTANCE = new PrimaryProvider();

    public boolean hasService = false;

    public static PrimaryProvider instance() {
        return INSTANCE;
    }

    public String lookup(Context context, String key) {
        return hasService ? PrimarySource.Holder.instance.query(context, key) : SecondarySource.Holder.instance.query(context, key);
    }
}
