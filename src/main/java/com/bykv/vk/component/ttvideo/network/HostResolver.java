/*
 * Resolves a host name to an address on a worker executor, either through an HTTP lookup against a
 * configured server (via ApiRequester) or through InetAddress. Results are cached per host in
 * NetworkStateCache and reported through a ResolveCallback. resolve cancels any earlier task and
 * clears the cache when the active network differs from the one last recorded. It then answers
 * from a fresh cache entry or submits a lookup whose result flows back through notifyResult.
 * Static helpers parse a URL's host span and rewrite it, and prefetch resolves one fixed name into
 * the shared ip field at most once per 300000 ms window after a success.
 */
package com.bykv.vk.component.ttvideo.network;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bykv.vk.component.ttvideo.INetworkClient;
import com.bykv.vk.component.ttvideo.log.LiveError;
import com.bykv.vk.cache.utils.LogUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HostResolver {
    private static short[] KEYS = {};
    /**
     * Static, so the prefetch window is shared by every instance; it is set only after a
     * successful prefetch.
     */
    private static volatile long lastResolveTime = 0;
    private final ExecutorService executor;
    private final INetworkClient client;
    private Future resolveTask;
    /**
     * Chooses the server lookup path over InetAddress; set by configure and checked again in
     * notifyResult.
     */
    private volatile boolean enabled = false;
    private volatile ResolveCallback callback;
    private String serverAddress = null;
    private volatile boolean resolving = false;
    public volatile String ip;
    /**
     * Maximum cache entry age in milliseconds: an entry stored at time t is still served at t +
     * 600000 but not at t + 600001.
     */
    private int cacheTimeout = 600000;
    private Context context;

    public HostResolver(Context context, ExecutorService executor, INetworkClient client) {
        this.context = context;
        this.executor = executor;
        this.client = client;
    }

    public static String getHost(String url) {
        if (url != null && url.length() != 0) {
            HostResolver.HostRange range = parseHostRange(url);
            return url.substring(range.hostStart, range.hostEnd);
        } else {
            return null;
        }
    }

    public static String replaceHost(String url, String newHost) {
        if (TextUtils.isEmpty(newHost)) {
            return null;
        } else if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            // The new host replaces only the host span, so user info before it and the port after
            // it are kept.
            HostResolver.HostRange range = parseHostRange(url);
            boolean hasPrefix = false;
            if (url.startsWith(decryptString(0, 4, 7751))) {
                hasPrefix = true;
            }

            int hostStart = range.hostStart;
            int tailStart = range.hostEnd;
            String result = url.substring(0, hostStart) + newHost;
            if (range.authorityEnd != -1) {
                result = result + url.substring(tailStart, range.authorityEnd);
                tailStart = range.authorityEnd;
            }

            // When url lacks the four-character prefix, a one-character separator and the original
            // host are inserted after the port and before the rest of the URL.
            if (!hasPrefix) {
                result = result + decryptString(4, 5, 6899) + getHost(url);
            }

            return result + url.substring(tailStart);
        }
    }

    // Decodes an obfuscated string stored in KEYS.
    private static String decryptString(int start, int end, int key){
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (KEYS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * A result is dropped when fromDns no longer matches enabled (configure switched mode
     * mid-lookup) or when cancel cleared the callback. The callback is read once into a local
     * because cancel may null the field from another thread.
     */
    private void notifyResult(boolean fromDns, String host, String address, LiveError error, boolean fresh) {
        if (this.enabled == fromDns) {
            ResolveCallback currentCallback = this.callback;
            if (currentCallback != null) {
                // Only new successful addresses are cached, so failures are never stored and cache
                // hits (fresh false) do not renew an entry's timestamp.
                if (fresh && address != null) {
                    NetworkStateCache.CacheEntry entry = new NetworkStateCache.CacheEntry();
                    entry.timestamp = System.currentTimeMillis();
                    entry.address = address;
                    entry.stale = false;
                    NetworkStateCache.getInstance().put(host, entry);
                }
                currentCallback.onResolved(host, address, error, fresh);
            }
        }
    }

    public static boolean isIpAddress(String value) {
        if (value != null && value.length() >= 7 && value.length() <= 15 && !"".equals(value)) {
            Matcher matcher = Pattern.compile(decryptString(5, 87, 3952)).matcher(value);
            return matcher.find();
        } else {
            return false;
        }
    }

    private String buildDnsUrl(String host) {
        return String.format(decryptString(87, 107, 6626), this.serverAddress, host);
    }

    /**
     * Runs on the executor thread. ApiRequester.request blocks there, and both outcomes are
     * reported with fresh set to true.
     */
    private void requestDns(final String host) {
        final String url = this.buildDnsUrl(host);
        ApiRequester.request(this.client, url, this.serverAddress, new ApiRequester.ResponseCallback() {
            private static short[] KEYS = {};

            @Override
            public void onSuccess(JSONObject response) {
                LiveError error = null;
                String address = null;
                // Only the first element of the returned array is used. A missing or empty array
                // becomes error -100011 with the host in its info map.
                JSONArray addresses = response.optJSONArray(decryptString(0, 3, 3395));
                if (addresses != null && addresses.length() != 0) {
                    try {
                        address = addresses.getString(0);
                    } catch (Exception e) {
                        String message = e.toString();
                        Log.d(decryptString(3, 12, 4), message);
                    }
                } else {
                    Map<String, String> info = new HashMap<>();
                    info.put(decryptString(12, 16, 1925), host);
                    error = new LiveError(-100011, decryptString(16, 42, 6151), info);
                }

                HostResolver.this.notifyResult(true, host, address, error, true);
            }

            @Override
            public void onError(LiveError error) {
                HostResolver.this.notifyResult(true, host, null, error, true);
            }

            private static String decryptString(int start, int end, int key){
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (KEYS[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * InetAddress.getByName blocks on the executor thread; an unknown host becomes error -100010
     * carrying the host and the exception text.
     */
    private void resolveLocally(final String host) {
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            Map<String, String> info = new HashMap<>();
            info.put(decryptString(111, 117, 3687), decryptString(117, 134, 5823));
            info.put(decryptString(134, 138, 1669), host);
            String message = e.toString();
            info.put(decryptString(138, 147, 2810), message);
            LiveError error = new LiveError(-100010, decryptString(147, 159, 9674), info);
            this.notifyResult(false, host, null, error, true);
            return;
        }

        if (inetAddress == null) {
            LiveError error = new LiveError(-100010, "", null);
            this.notifyResult(false, host, null, error, true);
            return;
        }
        String hostAddress = inetAddress.getHostAddress();
        // IPv6 addresses are passed through a format template before being reported, while IPv4
        // text is reported as returned.
        if (inetAddress instanceof Inet6Address) {
            hostAddress = String.format(decryptString(107, 111, 8049), hostAddress);
        }
        this.notifyResult(false, host, hostAddress, null, true);
    }


    // Finds the host bounds and the end of the authority part of a URL.
    private static HostResolver.HostRange parseHostRange(String url) {
        // Scanning starts three characters after the index found by indexOf; if the marker is
        // absent, indexOf gives -1 and the scan starts at index 2.
        if (url != null && url.length() != 0) {
            int start = url.indexOf(decryptString(159, 162, 8350));
            start += 3;
            int portIndex = -1;
            int hostStart = start;
            int hostEnd = url.length();

            int index;
            for (index = start; index < hostEnd; ++index) {
                char current = url.charAt(index);
                // Char codes: 35 '#' and 47 '/' end the authority, 63 '?' ends it too, 58 ':'
                // marks a port (the last one wins), and 64 '@' moves the host start past user
                // info.
                if (current != 35 && current != 47) {
                    if (current == 58) {
                        portIndex = index;
                    } else {
                        if (current == 63) {
                            break;
                        }

                        if (current == 64) {
                            hostStart = index + 1;
                        }
                    }
                } else {
                    break;
                }
            }

            // With a port the host ends at its colon, otherwise at the scan stop. The third field
            // always records the scan stop, which is where the path or query begins.
            if (portIndex != -1) {
                hostEnd = portIndex;
            } else {
                hostEnd = index;
            }

            return new HostRange(hostStart, hostEnd, index);
        } else {
            return null;
        }
    }

    /**
     * Clearing the callback first means a task that is already running finds it null in
     * notifyResult and delivers nothing. cancel(true) also interrupts the worker thread.
     */
    public void cancel() {
        this.callback = null;
        Future task = this.resolveTask;
        if (task != null && !task.isDone()) {
            this.resolveTask.cancel(true);
            this.resolveTask = null;
        }

    }

    /**
     * An empty host or a null callback returns silently. A null executor throws
     * IllegalStateException.
     */
    public void resolve(final String host, ResolveCallback callback) {
        if (!TextUtils.isEmpty(host) && callback != null) {
            if (this.executor == null) {
                throw new IllegalStateException(decryptString(208, 236, 8303));
            } else {
                // The mode is captured before submitting, so the task uses the mode in force at
                // call time, while notifyResult compares its result against the mode at delivery.
                final boolean dnsEnabled = this.enabled;
                this.cancel();
                this.callback = callback;
                int currentNetworkType = -1;
                String extraInfo = null;
                NetworkInfo networkInfo = NetworkUtils.getNetworkInfo(this.context);
                if (networkInfo != null && networkInfo.isAvailable()) {
                    currentNetworkType = networkInfo.getType();
                    extraInfo = networkInfo.getExtraInfo();
                }

                int lastNetworkType = NetworkStateCache.getInstance().getNetworkType();
                boolean networkChanged = true;
                // With no available network, networkChanged stays true, so the cache is cleared
                // and -1 is stored as the network type.
                if (currentNetworkType == -1) {
                    Log.d(decryptString(162, 171, 2292), decryptString(171, 208, 2270));
                } else {
                    // Same type but different extra info, for example another access point, still
                    // counts as a change. Extra info that is null both times counts as unchanged.
                    if (currentNetworkType == lastNetworkType) {
                        String lastExtraInfo = NetworkStateCache.getInstance().getExtraInfo();
                        if (extraInfo != null) {
                            networkChanged = lastExtraInfo == null || !extraInfo.equals(lastExtraInfo);
                        } else {
                            networkChanged = lastExtraInfo != null;
                        }
                    }
                }

                // A different network invalidates the cached addresses.
                if (networkChanged) {
                    NetworkStateCache.getInstance().clear();
                    NetworkStateCache.getInstance().setExtraInfo(extraInfo);
                    NetworkStateCache.getInstance().setNetworkType(currentNetworkType);
                }

                NetworkStateCache.CacheEntry entry = NetworkStateCache.getInstance().get(host);
                // A cached hit is reported with fresh false, so notifyResult leaves the entry's
                // timestamp untouched.
                if (entry != null && System.currentTimeMillis() - entry.timestamp <= (long) this.cacheTimeout && !entry.stale) {
                    this.notifyResult(this.enabled, host, entry.address, null, false);
                } else if (!this.executor.isShutdown()) {
                    this.resolveTask = this.executor.submit(new Runnable() {
                        public void run() {
                            if (dnsEnabled) {
                                HostResolver.this.requestDns(host);
                            } else {
                                HostResolver.this.resolveLocally(host);
                            }

                        }
                    });
                } else {
                    // On a shut-down executor the caller gets a null address and null error,
                    // delivered only while lookups are disabled.
                    this.notifyResult(false, host, null, null, false);
                }

            }
        }
    }

    public void configure(boolean enable, String serverAddress) {
        // Lookups via the server need a client, a non-empty server address and a value other than
        // one four-character string. The address is stored even when this leaves the mode
        // disabled.
        this.enabled = enable && this.client != null && !TextUtils.isEmpty(serverAddress) && !serverAddress.equals(decryptString(236, 240, 5195));
        this.serverAddress = serverAddress;
        String message = this.enabled + this.serverAddress;
        Log.i(decryptString(240, 249, 9268), message);
    }

    public void prefetch() {
        long now = SystemClock.elapsedRealtime();
        // Skipped for 300000 ms after the last success; a failed attempt leaves lastResolveTime
        // unchanged, so the next call tries again.
        if (now - lastResolveTime < 300000L) {
            return;
        }
        this.executor.submit(new Runnable() {
            private static short[] KEYS = {};

            public void run() {
                try {
                    InetAddress address = InetAddress.getByName(decryptString(0, 17, -25846));
                    if (address != null) {
                        HostResolver.this.ip = address.getHostAddress();
                        HostResolver.lastResolveTime = SystemClock.elapsedRealtime();
                        LogUtils.logDebug(decryptString(17, 26, -24895), decryptString(26, 47, -16664) + HostResolver.this.ip);
                    }
                } catch (UnknownHostException e) {
                    ;
                }

            }
            private static String decryptString(int start, int end, int key){
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (KEYS[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * prefetch only submits work, so the returned ip is from an earlier completed prefetch and may
     * be null on the first call.
     */
    public String getIp() {
        this.prefetch();
        return this.ip;
    }

    public interface ResolveCallback {
        void onResolved(String host, String address, LiveError error, boolean fresh);
    }

    /**
     * Holds start and end (exclusive) indexes of the host and the index where the authority part
     * stops.
     */
    private static final class HostRange {
        int authorityEnd;
        int hostEnd;
        int hostStart;

        HostRange(int hostStart, int hostEnd, int authorityEnd) {
            this.hostStart = hostStart;
            this.hostEnd = hostEnd;
            this.authorityEnd = authorityEnd;
        }
    }
}
