package com.ss.android.socialbase.downloader.network;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Resolves the host of a URL on a background thread and hands the addresses back, empty after the timeout. */
public class NetworkProber {

    /** Gets the resolved addresses of a URL's host. */
    public interface NetworkProbeListener {
        void onHostsResolved(String url, List<InetAddress> addresses);
    }

    private static final NetworkProber INSTANCE = new NetworkProber();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static NetworkProber getInstance() {
        return INSTANCE;
    }

    public void resolve(final String url, final NetworkProbeListener listener, final long timeoutMs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<InetAddress> result = new ArrayList<>();
                final String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
                if (host != null) {
                    Future<InetAddress[]> future = executor.submit(() -> InetAddress.getAllByName(host));
                    try {
                        result.addAll(Arrays.asList(future.get(timeoutMs, TimeUnit.MILLISECONDS)));
                    } catch (Exception e) {
                        future.cancel(true);
                    }
                }
                listener.onHostsResolved(url, result);
            }
        });
    }
}
