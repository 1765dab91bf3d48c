/*
 * Follows HTTP redirects for a source that has already fetched. While the source's status is a
 * redirect code, follow closes the current source, resolves a header value from it against the
 * previous target, and fetches that target with a new NetworkSource, for at most five hops. If at
 * least one hop was made and the chain ends in a success code, the last source becomes the
 * RedirectingSource's fallback and serves all reads; otherwise a hop source is closed. The final
 * target stays in location for getLocation.
 */
package com.ixtavio.cmn.func.dl.base.source;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.exception.DlException;
import com.ixtavio.cmn.func.dl.base.util.FileUtil2;

import java.net.MalformedURLException;
import java.net.URL;

public class RedirectFollower implements RedirectPolicy {
    private static short[] encoded = {2057, 2110, 2111, 2098, 2089, 2110, 2104, 2095, 2067, 2106, 2101, 2111, 2103, 2110,
            2089, 2171, 2091, 2089, 2100, 2104, 2110, 2088, 2088, 2171, 2167, 2094, 2089, 2103, 2150, 2233, 2200, 2204,
            2193, 2269, 2191, 2200, 2201, 2196, 2191, 2200, 2206, 2185, 2269, 2268, 1116, 1151, 1139, 1137, 1124, 1145,
            1151, 1150};
    private static final String TAG = RedirectFollower.class.getSimpleName();
    private String location;

    // XOR-decodes the characters in [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public final String getLocation() {
        return this.location;
    }

    @Override
    public final void follow(Context context, DownloadSource downloadSource, String url, LoadOptions loadOptions) {
        try {
            Logger.debug(TAG, decode(0, 29, 2139).concat(String.valueOf(url)));
            // Resets state so that the previous call's target is not used as the base and the
            // previous fallback does not outlive this call.
            this.location = null;
            if (downloadSource instanceof RedirectingSource) {
                ((RedirectingSource) downloadSource).fallback = null;
            }
            int statusCode = downloadSource.getStatusCode();
            DownloadSource currentSource = downloadSource;
            int i = 0;
            // The codes 300, 301, 302, 303, 307 and 308 loop; 304 and every other code end it.
            while (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 300 || statusCode == 307 || statusCode == 308) {
                Logger.debug(TAG, decode(29, 44, 2301));
                currentSource.close();
                // Example: i counts redirect responses. The sixth one throws 1002 after its source
                // is closed, so at most five new fetches are made.
                if (++i > 5) {
                    throw new DlException(1002);
                }
                String header = currentSource.getHeader(decode(44, 52, 1040));
                // A redirect without the header fails with the same code as too many hops.
                if (header == null) {
                    throw new DlException(1002);
                }
                // location holds the latest target of this follow call.
                this.location = resolve(this.location == null ? url : this.location, header);
                // Each hop uses a new NetworkSource, and the load options, with their headers, are
                // sent again.
                currentSource = new NetworkSource();
                currentSource.fetchStream(context, this.location, loadOptions);
                statusCode = currentSource.getStatusCode();
            }
            // location is non-empty only after at least one hop. With no redirect, currentSource
            // is still the caller's source, so nothing is closed.
            if (!TextUtils.isEmpty(this.location) && FileUtil2.isSuccessCode(statusCode)) {
                ((RedirectingSource) downloadSource).fallback = currentSource;
            } else if (currentSource != downloadSource) {
                // A hop that ends without success is closed here. Any source that redirected was
                // already closed inside the loop.
                currentSource.close();
            }
        } catch (Throwable thrown) {
            // Any failure, including a DlException or a malformed target, reaches the caller
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Resolves the target against the base URL when the target is relative
    private static String resolve(String base, String target) throws MalformedURLException {
        return new URL(base == null ? null : new URL(base), target).toString();
    }

    // Rethrows the throwable unchanged, checked exceptions included
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
