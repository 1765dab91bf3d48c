/*
 * Forwards rewarded and full-screen video ad load results to a RewardAdListener and posts each
 * callback through MainThreadHandler. Load events that arrive before a listener is present are
 * held in videoObj. When bindAd later attaches a listener and a cached event follows, the held ad
 * is replayed first, so the listener still sees the load, cached and cached-with-ad callbacks in
 * that order. Once bindAd has succeeded, each branch also sends a tracking event through
 * reportEvent. That event carries the ad and creative ids from adModel and a flag telling whether
 * the report came from the cache-replay path.
 */
package com.talsanor.component.reward;

import com.bykv.vk.openvk.TTAdSlot;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.core.MainThreadHandler;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.component.reward.FullVideoLoadManager;
import com.bykv.vk.openvk.core.component.reward.RdVideoLoadManager;
import com.bykv.vk.openvk.core.component.reward.FullVideoObjectImpl;
import com.bykv.vk.openvk.core.component.reward.RdVideoObjectImpl;
import com.bykv.vk.openvk.core.network.request.RequestBuilder;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.report.callback.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards full-screen and rewarded video load callbacks to a bound listener on the main thread.
 */

public class RewardVideoAdWrapper implements TTVfNative.FullScreenVideoAdListener, TTVfNative.RdVideoVfListener {

    /**
     * A null listener changes behaviour: load events are held in videoObj, cached events are
     * dropped after the load manager is finished, and errors are not forwarded.
     */
    private RewardAdListener listener;

    // ad object delivered before a listener was bound
    private Object videoObj;

    // 是否能获取slot参数，
    boolean slotAccepted = false;
    /**
     * Supplies the ad id and creative id for reports. When it is null, a one-character id from the
     * string table and an empty creative id are sent instead.
     */
    private AdInfo adModel;
    /**
     * Set just before a held ad is replayed, so the replayed load callback skips its own isCache 0
     * report; after that, no load event reports again.
     */
    private boolean cacheReported = false;
    /**
     * Set once a no-argument cached callback has been posted, so the replay path does not post a
     * second one.
     */
    private boolean cachedNotified = false;

    public RewardVideoAdWrapper(RewardAdListener listener) {
        this.listener = listener;
    }

    public RewardAdListener getListener() {
        return listener;
    }

    public void setAdModel(AdInfo model) {
        adModel = model;
    }

    /**
     * Attaches a listener only if none is set, the new one is non-null and the settings allow
     * binding. Otherwise it returns the current slotAccepted, which stays true after an earlier
     * successful bind.
     */
    public boolean bindAd(RewardAdListener listener, TTAdSlot slot) {
        if (this.listener != null || listener == null || !AppContextHolder.getSettings().isBindEnabled()) {
            return slotAccepted;
        }
        this.listener = listener;
        // Keeps the slot so reportEvent can read its load type later.
        adSlot = slot;
        slotAccepted = true;
        return slotAccepted;
    }

    @Override
    public void onRdVideoVrLoad(TTRdVideoObject ttFullScreenVideoAd) {
        if (this.listener != null) {
            if (ttFullScreenVideoAd instanceof RdVideoObjectImpl && slotAccepted) {
                ((RdVideoObjectImpl) ttFullScreenVideoAd).setSlotBound(true);
            }
            MainThreadHandler.getHandler().post(new CallbackTask<TTRdVideoObject>(listener, ttFullScreenVideoAd, 1));
            // Reports with isCache 0 unless a replay has already reported this ad.
            if (slotAccepted && !cacheReported) {
                AdInfo model = adModel;
                String adid = model != null ? model.getAdId() : decrypt(124, 125, 1717);
                String creativeId = model != null ? model.getCreativeId() : "";
                reportEvent(adid, decrypt(125, 139, 495), creativeId, 0);
            }
        } else {
            // Held until a cached callback arrives with a listener set; a later load with no
            // listener overwrites it.
            videoObj = ttFullScreenVideoAd;
        }
    }

    @Override
    public void onFullVideoCached(TTFullVideoObject ttFullScreenVideoAd) {
        FullVideoLoadManager.getInstance(null).finishLoading();
        if (this.listener != null) {
            if (ttFullScreenVideoAd instanceof FullVideoObjectImpl && slotAccepted) {
                ((FullVideoObjectImpl) ttFullScreenVideoAd).setSlotBound(true);
            }
            // Replays only a held ad of the matching type, and only after a successful bind.
            if (slotAccepted && videoObj != null && videoObj instanceof TTFullVideoObject) {
                // Must be set before the replay, or onFullVideoVsLoad would send a second report
                // with isCache 0.
                cacheReported = true;
                onFullVideoVsLoad((TTFullVideoObject) videoObj);
                if (!cachedNotified) {
                    onFullVideoCached();
                }
                AdInfo model = adModel;
                String adid = model != null ? model.getAdId() : decrypt(55, 56, -30233);
                String creativeId = model != null ? model.getCreativeId() : "";
                reportEvent(adid, decrypt(56, 82, -24001), creativeId, 1);
            }
            // Posted after the replayed tasks, so the main thread runs loaded, cached and then
            // cached-with-ad.
            MainThreadHandler.getHandler().post(new CallbackTask<TTFullVideoObject>(listener, ttFullScreenVideoAd, 3));
        }
    }

    @Override
    public void onRdVideoCached(TTRdVideoObject ttFullScreenVideoAd) {
        RdVideoLoadManager.getInstance(null).finishLoading();
        if (this.listener != null) {
            if (ttFullScreenVideoAd instanceof RdVideoObjectImpl && slotAccepted) {
                ((RdVideoObjectImpl) ttFullScreenVideoAd).setSlotBound(true);
            }
            if (slotAccepted && videoObj != null && videoObj instanceof TTRdVideoObject) {
                cacheReported = true;
                onRdVideoVrLoad((TTRdVideoObject) videoObj);
                if (!cachedNotified) {
                    onRdVideoCached();
                }
                AdInfo model = adModel;
                String adid = model != null ? model.getAdId() : decrypt(109, 110, -11223);
                String creativeId = model != null ? model.getCreativeId() : "";
                reportEvent(adid, decrypt(110, 124, -12119), creativeId, 1);
            }
            MainThreadHandler.getHandler().post(new CallbackTask<TTRdVideoObject>(listener, ttFullScreenVideoAd, 3));
        }
    }

    @Override
    public void onError(int code, String message) {
        if (listener instanceof RdVideoAdListener) {
            RdVideoLoadManager.getInstance(null).finishLoading();
        } else {
            FullVideoLoadManager.getInstance(null).finishLoading();
        }
        if (listener != null) {
            // Kind -1 carries the code and message; the report event name also depends on the
            // listener type.
            MainThreadHandler.getHandler().post(new CallbackTask<Object>(listener, code, message, -1));
            if (slotAccepted) {
                AdInfo model = adModel;
                String adid = model != null ? model.getAdId() : decrypt(14, 15, -18862);
                String creativeId = model != null ? model.getCreativeId() : "";
                reportEvent(adid, listener instanceof RdVideoAdListener ? decrypt(15, 29, -20407) : decrypt(29, 55, -22436), creativeId, 0);
            }
        }
    }

    @Override
    public void onFullVideoCached() {
        if (this.listener != null) {
            MainThreadHandler.getHandler().post(new CallbackTask<Object>(listener, 2));
            cachedNotified = true;
        }
    }

    @Override
    public void onRdVideoCached() {
        if (this.listener != null) {
            MainThreadHandler.getHandler().post(new CallbackTask<Object>(listener, 2));
            cachedNotified = true;
        }
    }

    @Override
    public void onFullVideoVsLoad(TTFullVideoObject ttFullScreenVideoAd) {
        if (this.listener != null) {
            if (ttFullScreenVideoAd instanceof FullVideoObjectImpl && slotAccepted) {
                ((FullVideoObjectImpl) ttFullScreenVideoAd).setSlotBound(true);
            }
            MainThreadHandler.getHandler().post(new CallbackTask<TTFullVideoObject>(listener, ttFullScreenVideoAd, 1));
            if (slotAccepted && !cacheReported) {
                AdInfo model = adModel;
                String adid = model != null ? model.getAdId() : decrypt(82, 83, 11299);
                String creativeId = model != null ? model.getCreativeId() : "";
                reportEvent(adid, decrypt(83, 109, 2632), creativeId, 0);
            }
        } else {
            videoObj = ttFullScreenVideoAd;
        }
    }

    /**
     * Captures the listener when it is created, so a task runs against the listener present at
     * posting time.
     */
    private class CallbackTask<T> implements Runnable {


        private final int kind;
        private int intValue;
        private String message;
        private T ad;
        private RewardAdListener listener;

        CallbackTask(RewardAdListener listener, int kind) {
            this.listener = listener;
            this.kind = kind;
        }

        CallbackTask(RewardAdListener listener, int errorCode, String message, int kind) {
            this.listener = listener;
            intValue = errorCode;
            this.message = message;
            this.kind = kind;
        }

        CallbackTask(RewardAdListener listener, T ad, int kind) {
            this.listener = listener;
            this.ad = ad;
            this.kind = kind;
        }

        @Override
        public void run() {
            // 1 calls onAdLoaded, 2 onCached, 3 onCachedWithAd and -1 onError; any other kind does
            // nothing. Each case is skipped when the listener is null.
            switch (kind) {
                case 1:
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onCached();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onCachedWithAd(ad);
                    }
                    break;
                case -1:
                    if (listener != null) {
                        listener.onError(intValue, message);
                    }
                    break;
            }
        }
    }

    /**
     * Shared by the outer decrypt calls; each call reads its own start to end slice.
     */
    private static short[] encrypted = {5195, 5193, 5208, 5235, 5212, 5214, 5193, 5184, 5187, 5197, 5192, 5235, 5197, 5192, -18846, -20421, -20436, -20418, -20440, -20421, -20435, -20436, -20435, -20458, -20417, -20448, -20435, -20436, -20442, -22470, -22487, -22480, -22480, -22481, -22465, -22482, -22471, -22471, -22478, -22525, -22475, -22478, -22488, -22471, -22482, -22481, -22488, -22475, -22488, -22475, -22467, -22480, -22525, -22467, -22472, -30249, -23975, -23990, -23981, -23981, -23988, -23972, -23987, -23974, -23974, -23983, -23968, -23978, -23983, -23989, -23974, -23987, -23988, -23989, -23978, -23989, -23978, -23970, -23981, -23968, -23970, -23973, 11283, 2606, 2621, 2596, 2596, 2619, 2603, 2618, 2605, 2605, 2598, 2583, 2593, 2598, 2620, 2605, 2618, 2619, 2620, 2593, 2620, 2593, 2601, 2596, 2583, 2601, 2604, -11239, -12069, -12084, -12066, -12088, -12069, -12083, -12084, -12083, -12042, -12065, -12096, -12083, -12084, -12090, 1669, 413, 394, 408, 398, 413, 395, 394, 395, 432, 409, 390, 395, 394, 384};

    /**
     * Builds a string of end minus start chars, each being one table entry XORed with key and cast
     * to char. For example, decrypt(124, 125, 1717) reads only entry 124 and yields one character.
     */
    private static String decrypt(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i4 = 0; i4 < end - start; i4++) {
            cs[i4] = (char) (encrypted[start + i4] ^ key);
        }
        return new String(cs);
    }

    /**
     * Null until bindAd succeeds; when it stays null, no load-type value is added to reports.
     */
    private TTAdSlot adSlot;

    /**
     * Sends one tracking event with the given ad id, event name and creative id. The source name
     * comes from entries 0 to 13 of the outer table.
     */
    private void reportEvent(String adid, String event, String creativeId, final int isCache) {
        new RequestBuilder().setAdId(adid).setEventName(event).setSource(decrypt(0, 14, 5164)).setCreativeId(creativeId).send(new JsonCallback() {
            @Override
            public void buildJson(JSONObject jSONObject) throws JSONException {
                // Builds a nested object holding the isCache flag (0 from load callbacks, 1 from
                // the cache-replay path).
                JSONObject data = new JSONObject();
                data.put(decrypt(0, 15, 7528), isCache);
                // Reads adSlot when buildJson runs, not when reportEvent is called. Ordinal 2 is
                // sent as 3, 1 as 1 and 0 as -1. For example, a load type with ordinal 0 puts -1,
                // and ordinals from 3 up add no entry.
                if (adSlot != null && adSlot.getAdLoadType() != null) {
                    // maps the load type's ordinal to the reported value
                    switch (adSlot.getAdLoadType().ordinal()) {
                        case 2:
                            data.put(decrypt(15, 23, 5758), 3);
                            break;
                        case 1:
                            data.put(decrypt(15, 23, 5758), 1);
                            break;
                        case 0:
                            data.put(decrypt(15, 23, 5758), -1);
                            break;
                        default:
                            break;
                    }
                }
                // Stores the nested object as a JSON string, not as a nested object.
                jSONObject.put(decrypt(23, 36, 6857), data.toString());
            }

            // This table and the decrypt below hide the outer ones, so the decrypt calls in
            // buildJson read this table, not the outer one.
            private static short[] encrypted = {7448, 7450, 7437, 7428, 7431, 7433, 7436, 7479, 7433, 7436, 7479, 7452, 7441, 7448, 7437, 5644, 5659, 5647, 5665, 5642, 5639, 5646, 5659, 6824, 6829, 6806, 6828, 6833, 6845, 6843, 6824, 6806, 6829, 6824, 6845, 6824};

            private static String decrypt(int start, int end, int key) {
                char[] cs = new char[end - start];
                for (int i4 = 0; i4 < end - start; i4++) {
                    cs[i4] = (char) (encrypted[start + i4] ^ key);
                }
                return new String(cs);
            }
        });
    }
}
