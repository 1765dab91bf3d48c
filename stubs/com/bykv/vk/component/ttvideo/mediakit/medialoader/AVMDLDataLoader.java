// Stand-in: the native media data loader of the video engine (not in the project). It keeps the
// host addresses it is given per host and the log records it is sent.
package com.bykv.vk.component.ttvideo.mediakit.medialoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AVMDLDataLoader {
    private static final AVMDLDataLoader instance = new AVMDLDataLoader();
    private final Map<String, String> addresses = new ConcurrentHashMap<>();
    private final List<String> logs = new ArrayList<>();

    public static AVMDLDataLoader getInstance() {
        return instance;
    }

    public void updateHostAddresses(String host, String hostAddresses, long expireTime, String extra, int type) {
        if (hostAddresses == null || expireTime <= System.currentTimeMillis()) {
            addresses.remove(host);
        } else {
            addresses.put(host, hostAddresses);
        }
    }

    public synchronized void onLogInfo(int what, int code, String info) {
        logs.add(what + ":" + code + ":" + info);
    }
}
