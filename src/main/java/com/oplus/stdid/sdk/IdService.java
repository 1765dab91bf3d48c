package com.oplus.stdid.sdk;

import android.content.Context;

import app.security.ProviderClient;

/**
 * Client of the standard id service app: reads an id by its key from the service's provider.
 */
public class IdService {

    public static class Holder {
        public static final IdService instance = new IdService();
    }

    private final ProviderClient client = new ProviderClient("com.oplus.stdid");

    /** The id, or "" when the service has none. */
    public String fetch(Context context, String key) {
        return client.query(context, key);
    }

    /** Asks the service to renew its ids; the next fetch reads the new ones. */
    public void refresh(Context context) {
        try {
            context.getContentResolver().notifyChange(android.net.Uri.parse("content://com.oplus.stdid/"), null);
        } catch (Exception e) {
            // no service
        }
    }
}
