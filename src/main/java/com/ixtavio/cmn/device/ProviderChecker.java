package com.ixtavio.cmn.device;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import com.ixtavio.cmn.an.log.Logger;

/**
 * Probes whether a content provider is reachable for a URI by acquiring a client through the
 * context's ContentResolver and releasing it straight away.
 */
public class ProviderChecker {

    private static short[] encodedChars = {8453, 8462, 8451, 8453, 8461, 8518, 8470, 8468, 8457, 8464, 8463, 8450,
            8451, 8468};

    // XORs the encoded chars in [offset, count) with the key.
    private static String decode(int offset, final int count, final int key) {

        final char[] charBuf = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charBuf[i] = (char) (ProviderChecker.encodedChars[offset + i] ^ key);
        }
        return new String(charBuf);
    }

    public static final boolean isProviderAvailable(Context ctx, Uri uri) {
        boolean result = false;
        ContentProviderClient providerClient;
        try {
            // A null client means no provider matched the URI, and the method returns false
            // without releasing anything.
            providerClient = ctx.getContentResolver().acquireContentProviderClient(uri);
            if (providerClient != null) {
                result = true;
            }
            if (providerClient == null) {
                return result;
            }
        } catch (Exception e) {
            // Any failure while acquiring, including the NullPointerException from a null ctx, is
            // logged and reported as unavailable.
            Logger.warn("", decode(0, 14, 8550), e);
            return result;
        }
        // Released only on the success path, so each client that was acquired is handed back.
        providerClient.release();
        return result;
    }
}
