/*
 * Download source that wraps one source from a provider together with a redirect policy, and
 * retries the whole fetch. fetchStream fetches with the inner source, lets the policy follow
 * redirects and possibly set fallback, and returns the stream if the status is a success and the
 * stream is non-null. Each read goes to fallback when it is set and to the inner source otherwise,
 * so callers see the end of the redirect chain. setHeader always goes to the inner source.
 */
package com.ixtavio.cmn.func.dl.base.source;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.util.FileUtil2;

import java.io.InputStream;

public class RedirectingSource implements DownloadSource {
    private static short[] encoded = {6686, 6706, 6707, 6697, 6712, 6707, 6697, 6768, 6671, 6716, 6707, 6714, 6712, 2089,
            2063, 2076, 2067, 2062, 2075, 2072, 2063, 2128, 2104, 2067, 2078, 2066, 2073, 2068, 2067, 2074, 5622, 5629,
            5600, 5627, 5630, 5616, 5617, 9257, 9231, 9244, 9235, 9230, 9243, 9240, 9231, 9296, 9272, 9235, 9246, 9234,
            9241, 9236, 9235, 9242, 9309, 9236, 9230, 9309, 9246, 9237, 9224, 9235, 9238, 9240, 9241, 9309, 9308, 9308};
    public static final String TAG = RedirectingSource.class.getSimpleName();
    /**
     * Retry budget shared by all fetchStream calls on this instance; it is never reset.
     */
    private int retries = 2;

    public RedirectPolicy resolver;
    private DownloadSource source;
    /**
     * Package-private so that RedirectFollower can set it.
     */
    DownloadSource fallback;

    // XOR-decodes the characters in [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public RedirectingSource(SourceProvider sourceProvider) {
        // create is called once, so every retry reuses the same inner source.
        this.source = sourceProvider.create();
        this.resolver = new RedirectFollower();
    }

    @Override
    public final InputStream getStream() {
        DownloadSource downloadSource = this.fallback;
        return downloadSource != null ? downloadSource.getStream() : this.source.getStream();
    }

    @Override
    public final InputStream fetchStream(Context context, String url, LoadOptions loadOptions) {
        // Example: retries starts at 2. Failed attempts read 2, 1 and 0 and loop again, and a
        // fourth failure reads -1 and returns null. That is at most four fetches, and fewer on
        // later calls.
        while (true) {
            this.source.fetchStream(context, url, loadOptions);
            // Passes this wrapper so the policy can set fallback, and reads the status through the
            // wrapper.
            this.resolver.follow(context, this, url, loadOptions);
            // getStatusCode prefers fallback, so success is judged on the end of the redirect
            // chain.
            if (FileUtil2.isSuccessCode(getStatusCode())) {
                InputStream stream = getStream();
                if (stream != null) {
                    return stream;
                }
            }
            int remaining = this.retries;
            this.retries = remaining - 1;
            if (remaining < 0) {
                return null;
            }
            // Only the inner source is closed before the next attempt; follow clears fallback at
            // its start.
            this.source.close();
        }
    }

    @Override
    public final String getHeader(String name) {
        DownloadSource downloadSource = this.fallback;
        return downloadSource != null ? downloadSource.getHeader(name) : this.source.getHeader(name);
    }

    @Override
    public final void setHeader(String name, String value) {
        // Redirect hops do not see these headers; they send only the load-option headers.
        this.source.setHeader(name, value);
    }

    @Override
    public final String getUrl() {
        DownloadSource downloadSource = this.fallback;
        return downloadSource != null ? downloadSource.getUrl() : this.source.getUrl();
    }

    @Override
    public final void close() {
        DownloadSource downloadSource = this.fallback;
        if (downloadSource != null) {
            downloadSource.close();
        } else {
            this.source.close();
        }
    }

    @Override
    public final int getStatusCode() {
        DownloadSource downloadSource = this.fallback;
        return downloadSource != null ? downloadSource.getStatusCode() : this.source.getStatusCode();
    }

    @Override
    public final long getContentLength() {
        long contentLength = (this.fallback != null ? this.fallback : this.source).getContentLength();
        // When the active source reports an unknown length, the trailing number of a header value
        // is used instead.
        if (contentLength == -1L) {
            contentLength = FileUtil2.parseTrailingLong(getHeader(decode(0, 13, 6749)));
        }
        String headerValue = getHeader(decode(13, 30, 2173));
        // A matching header value only logs a warning; the returned length is not changed.
        if (decode(30, 37, 5525).equals(headerValue)) {
            Logger.warn(TAG, decode(37, 68, 9341));
        }
        return contentLength;
    }
}
