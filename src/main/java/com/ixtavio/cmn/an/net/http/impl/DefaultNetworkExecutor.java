/*
 * Runs HTTP requests under caller-chosen numeric ids and releases them later by the same id.
 * execute builds an HttpConnection for the request, stores it in a concurrent map under the id,
 * runs it and logs the id, request and response. The connection stays in the map after execute
 * returns, so the response body can still be read. release(id) closes that connection and removes
 * it, so every execute with a non-null context and request should be followed by release with the
 * same id.
 */
package com.ixtavio.cmn.an.net.http.impl;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.net.http.Connector;
import com.ixtavio.cmn.net.http.HttpRequest;
import com.ixtavio.cmn.net.http.HttpResponse;
import com.ixtavio.cmn.an.net.http.urlconn.HttpConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultNetworkExecutor implements Connector
{
    private static short[] ENCODED_STRINGS = {7143, 7162, 7143, 7137, 7159, 7158, 7143, 7074, 7158, 7139, 7153, 7145, 7105, 7149,
            7142, 7143, 7103, 4266, 4328, 4323, 4338, 4308, 4323, 4343, 4339, 4323, 4341, 4338, 4283, 7387, 7360, 7385,
            7385, 626, 560, 571, 554, 524, 571, 557, 558, 561, 560, 557, 571, 611, 3400, 3444, 3444, 3440, 3397, 3448,
            3429, 3427, 3445, 3444, 3439, 3442, 3401, 3437, 3440, 3436, 6234, 6209, 6236, 6237, 6253, 6214, 6238, 6215,
            6153, 6237, 6216, 6234, 6210, 6250, 6214, 6221, 6220, 6164, 4548, 4600, 4600, 4604, 4553, 4596, 4585, 4591,
            4601, 4600, 4579, 4606, 4549, 4577, 4604, 4576};
    /**
     * Maps each request id to its open connection; the ConcurrentHashMap lets execute and release
     * run on different threads.
     */
    private Map<Long, HttpConnection> connections;

    // Rebuilds a string from ENCODED_STRINGS[start..end) by XOR with the key.
    private static String decode(final int start, final int end, final int key) {
        final char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
    
    public DefaultNetworkExecutor() {
        this.connections = new ConcurrentHashMap<Long, HttpConnection>();
    }
    
    @Override
    public HttpResponse execute(final Context context, final long n, final HttpRequest httpRequest) throws Exception {
        HttpResponse response;
        // A null context or request skips the network entirely and returns null, but the request
        // is still logged with a placeholder.
        if (context == null || httpRequest == null) {
            response = null;
        }
        else {
            final HttpConnection httpConnection = new HttpConnection(context, httpRequest);
            // The connection is stored before it runs, so release(n) can close it even while
            // execute is still waiting on the network. A second execute with the same n overwrites
            // the map entry.
            this.connections.put(n, httpConnection);
            response = httpConnection.execute();
        }
        final StringBuilder sb = new StringBuilder();
        final String s = decode(0, 17, 7042);
        final StringBuilder append = sb.append(s).append(n).append(decode(17, 29, 4230));
        final String s3 = decode(29, 33, 7349);
        // A placeholder is logged in place of a null request or a null response, so the log line
        // is built without calling toString on null.
        final StringBuilder append2 = append.append((httpRequest != null) ? httpRequest.toString() : s3).append(decode(33, 46, 606));
        Logger.debug(decode(46, 62, 3328), append2.append((response != null) ? response.toString() : s3).toString());
        return response;
    }
    
    @Override
    public void release(final long n) throws Exception {
        Logger.debug(decode(80, 96, 4492), decode(62, 80, 6185) + n);
        // An id that was never stored, or was already released, does nothing. Removing the entry
        // after closing means a second release of the same id is a no-op.
        if (this.connections != null && this.connections.containsKey(n)) {
            final HttpConnection httpConnection = this.connections.get(n);
            if (httpConnection != null) {
                httpConnection.close();
            }
            this.connections.remove(n);
        }
    }
}
