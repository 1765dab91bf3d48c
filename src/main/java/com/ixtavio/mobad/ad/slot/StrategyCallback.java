/*
 * Relays ad events for one fixed position to an AdController. A success becomes
 * notifyShown(position), a failure is logged and passed on as reportFailure(position, code,
 * message), and a dismiss becomes setPriority(position).
 */
package com.ixtavio.mobad.ad.slot;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdEntity2;

public class StrategyCallback implements AdEntity2.AdEvents {
    private static short[] encoded = { 7926, 7927, 7898, 7921, 7928, 7927, 7927, 7932, 7925, 7903, 7928, 7920, 7925, 7932, 7933, 7865, 7844, 8870, 8937, 8933, 8942, 8943, 8887, 5520, 5585, 5583, 5595, 5505, 5573, 5600, 5568, 5601, 5608, 5601, 5603, 5605, 5616, 5601, 5576, 5613, 5623, 5616, 5601, 5610, 5601, 5622 };
    /**
     * Passed unchanged as the first argument of every delegate call.
     */
    private int position;
    private AdController delegate;

    // XOR-decodes a slice of the encoded table
    private static String decode(final int off, final int limit, final int seed) {
        final char[] buf = new char[limit - off];
        for (int i = 0; i < limit - off; ++i) {
            final int n = i;
            buf[n] = (char)(StrategyCallback.encoded[off + i] ^ seed);
        }
        return new String(buf);
    }

    public StrategyCallback(final int position, final AdController delegate) {
        this.position = position;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess() {
        this.delegate.notifyShown(this.position);
    }

    @Override
    public void onFailed(final int errorCode, final String message) {
        // The log line joins the position, the error code and the message before the failure is
        // forwarded.
        Logger.debug(decode(28, 46, 5508), decode(0, 17, 7833) + this.position + decode(17, 23, 8842) + errorCode + decode(23, 28, 5564) + message);
        this.delegate.reportFailure(this.position, errorCode, message);
    }

    @Override
    public void onDismiss() {
        // A dismiss passes the position on as a priority value.
        this.delegate.setPriority(this.position);
    }
}
