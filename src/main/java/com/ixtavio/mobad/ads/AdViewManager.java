/*
 * Keeps one shared video ad player and attaches its view to whichever container last asked for it,
 * keyed by an ad key. A call to showAd or showAdInternal either reuses the player when the key
 * matches, moving its view to the new parent if priority allows, or releases it and builds a new
 * one from the player factory with a resolved source. Each successful show returns a new token
 * from a running counter, and hide, destroy and volume calls act only when both the token and the
 * key match the latest show. While the ad is active, a runnable on the main looper polls position
 * and duration once per retryDelay and feeds them to the caller. Player events reach the caller
 * through an inner wrapper that also updates the active flag.
 */
package com.ixtavio.mobad.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.media.player.VideoPlayer;
import com.ixtavio.mobad.media.player.VideoPlayerListener;
import com.ixtavio.mobad.player.impl.VideoPlayerFactory;

class AdViewManager {
    /**
     * A shown ad's player events: the engine's events with completion as onComplete, and the
     * preparing and buffering steps. The engine's stop, click and destroy events need no answer.
     */
    public interface AdViewListener extends VideoPlayerListener {
        /**
         * Gets the player's own progress events and the periodic main-thread poll, both as current
         * position and total duration.
         */
        void onProgress(long curPos, long allDur);

        void onPrepared();

        void onComplete();

        void onBufferingStart();

        void onBufferingEnd();

        @Override
        default void onEnd() {
            onComplete();
        }

        @Override
        default void onStop() {
        }

        @Override
        default void onClick() {
        }

        @Override
        default void onDestroy() {
        }
    }

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdViewManager instance;
    /**
     * Set true when a player is created, started, resumed or paused, and false on error, stop, end
     * or release; the progress poll stops rescheduling once it is false.
     */
    private boolean active;
    private VideoPlayer adView;
    private ListenerWrapper listener;
    private String currentKey;
    /**
     * Highest priority that has shown the current player; it is reset to the request's priority
     * only when a new player is built.
     */
    private int minPriority = 1;
    /**
     * Token counter; pre-increment makes the first token 1, so 0 is free to mean a rejected
     * request.
     */
    private long viewId = 0;

    /**
     * Polls the player on the main looper: when active with a player, it reports position and
     * duration through the wrapper and posts itself again, otherwise it logs and lets the chain
     * end.
     */
    private Runnable checkRunnable = new Runnable() {
        private static short[] strings = {-18780, -18757, -18762, -18761, -18755, -20530, -20532, -20527, -20515, -20517,
                -20531, -20531, -20578, -20516, -20533, -20534, -20578, -20528, -20527, -20578, -20530, -20526, -20513,
                -20537, -20521, -20528, -20519};

        // Builds a string of end minus start chars, each the stored value at start plus i XORed
        // with key; start must not exceed end and end must stay within the table.
        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end-start];
                for (int i = 0; i < end-start; i++) {
                    chars[i] = (char) (strings[start+i] ^ key);
                }
            return new String(chars);
        }

        @Override
        public void run() {
            if (!active || adView == null) {
                Logger.debug(decrypt(0, 5, -18734), decrypt(5, 27, -20546));
                return;
            }
            if (listener != null) {
                listener.onProgress(adView.getCurrentPosition(), adView.getDuration());
            }

            scheduleCheck();
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper());

    private AdViewManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads that both passed the first from each building one.
     */
    public static AdViewManager getInstance() {
        if (instance == null) {
            synchronized (AdViewManager.class) {
                if (instance == null) {
                    instance = new AdViewManager();
                }
            }
        }

        return instance;
    }

    // true plays with full volume, false mutes the player
    private void setVolume(boolean soundOn) {
        if (adView != null) {
            adView.setVolume(soundOn ? 1.0F : 0.0F);
        }
    }

    /**
     * Delay in milliseconds between progress polls, so progress is reported about once a second.
     */
    private static int retryDelay = 1000;
    private void scheduleCheck() {
        handler.postDelayed(checkRunnable, retryDelay);
    }

    /**
     * Does nothing when no player exists; otherwise it tears down the player, key and active flag,
     * and the pending poll ends on its next run because adView is null.
     */
    private void release() {
        if (adView != null) {
            if (listener != null) {
                // The wrapper is disabled before pausing so callbacks fired by pause or release
                // can no longer change the active flag.
                listener.disable();
                listener = null;
            }

            adView.pause();
            adView.release();
            adView = null;
            currentKey = null;
            active = false;
        }
    }

    /**
     * Shows with priority 1 and sound off.
     */
    public long showAd(Context context, String key, ViewGroup parent, AdViewListener adViewListener) {
        return showAdInternal(context, key, parent, adViewListener, 1, false);
    }

    /**
     * Returns a new token on success and 0 when the context or key is missing or a lower priority
     * request tries to move a view already attached elsewhere.
     */
    public long showAdInternal(Context context, String key, ViewGroup parent, AdViewListener adViewListener, int priority, boolean soundOn) {
        if ((context == null) || TextUtils.isEmpty(key)) {
            Logger.info("", decrypt(50, 71, 5359));
            return 0;
        }
        // The player is built on the application context, not the caller's context.
        Context appContext = context.getApplicationContext();

        if (adView != null) {
            // Same key: the existing player is reused without setting its source again; only its
            // parent, volume, callback and priority change.
            if (!TextUtils.isEmpty(currentKey) && currentKey.equals(key)) {
                View view = adView.getView();
                ViewGroup currentParent = (ViewGroup)view.getParent();
                if (currentParent != null) {
                    if (parent != currentParent) {
                        // a lower priority request may not take the view from its current parent
                        if (priority < minPriority) {
                            Logger.debug("", decrypt(24, 50, 1396));
                            return 0;
                        }
                        Logger.debug("", decrypt(0, 24, 3034));
                        currentParent.removeView(view);
                        // The new parent is emptied first so it holds only the ad view.
                        parent.removeAllViews();
                        parent.addView(view);
                        setVolume(soundOn);
                    }
                } else {
                    // A detached view, such as one hidden with removeView true, is attached
                    // without any priority check.
                    parent.removeAllViews();
                    parent.addView(view);
                    setVolume(soundOn);
                }

                // Redirects the existing wrapper's events to the new caller; the previous caller
                // gets no more callbacks.
                listener.listener = adViewListener;
                // Priority only rises while the same player lives, e.g. shows at 3 then 1 leave
                // minPriority at 3, so a later priority 2 request cannot take the view.
                minPriority = Math.max(priority, minPriority);
                adView.start();
                return ++viewId;
            } else {
                // A different key discards the current player before a new one is built below.
                release();
            }
        }

        listener = new ListenerWrapper(adViewListener);
        adView = VideoPlayerFactory.create(appContext, listener);
        currentKey = key;
        active = true;
        // A new player starts a fresh priority floor at the requesting priority.
        minPriority = priority;
        String sourceUrl = com.ixtavio.cmn.media.SourceResolver.resolve(appContext, key);
        adView.setDataSource(sourceUrl);
        setVolume(soundOn);
        parent.addView(adView.getView());
        // Any queued poll is removed first so only one polling chain runs at a time.
        handler.removeCallbacks(checkRunnable);
        scheduleCheck();
        return ++viewId;
    }

    public void hideAd(long viewId, String key) {
        hideAdInternal(viewId, key, true);
    }

    public void hideAdInternal(long viewId, String key, boolean removeView) {
        // Stale tokens, other keys or an absent player are ignored, so only the latest show can
        // hide the ad.
        if (this.viewId != viewId || TextUtils.isEmpty(currentKey) || !currentKey.equals(key) || adView == null) {
            return;
        }
        adView.pause();
        Logger.debug(decrypt(94, 99, 6796), decrypt(71, 94, 4620) + removeView);
        // Pausing keeps the player and its key, so a later show with the same key reattaches it
        // and calls start again.
        if (removeView) {
            View view = adView.getView();
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    public boolean isCurrent(String key) {
        return !TextUtils.isEmpty(currentKey) && currentKey.equals(key);
    }

    /**
     * Releases the player only for the latest token and matching key; other calls are ignored.
     */
    public void destroyAd(long viewId, String key) {
        if (this.viewId == viewId && !TextUtils.isEmpty(currentKey) && currentKey.equals(key)) {
            release();
        }
    }

    /**
     * Same token and key check as destroyAd before changing the volume.
     */
    public void setAdVolume(long viewId, String key, boolean soundOn) {
        if (this.viewId == viewId && !TextUtils.isEmpty(currentKey) && currentKey.equals(key)) {
            setVolume(soundOn);
        }
    }

    // forwards player callbacks and tracks the playing state until it is disabled
    private class ListenerWrapper implements VideoPlayerListener {
        private AdViewListener listener;
        /**
         * Cleared by release; once false, events still reach the caller but no longer change the
         * active flag.
         */
        private boolean enabled = true;

        public ListenerWrapper(AdViewListener l) {
            listener = l;
        }

        public void disable() {
            enabled = false;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (enabled) {
                active = false;
            }

            if (listener != null) {
                listener.onError(errorCode, errorMsg);
            }
        }

        @Override
        public void onProgress(long curPos, long allDur) {
            if (listener != null) {
                listener.onProgress(curPos, allDur);
            }
        }

        @Override
        public void onStart() {
            if (enabled) {
                active = true;
            }

            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onResume() {
            if (enabled) {
                active = true;
            }

            if (listener != null) {
                listener.onResume();
            }
        }

        @Override
        public void onEnd() {
            if (enabled) {
                active = false;
                // A finished ad releases the player, which disables this wrapper and clears the
                // manager's listener; the end event is still forwarded through this wrapper's own
                // field, and the default onEnd calls onComplete.
                release();
            }

            if (listener != null) {
                listener.onEnd();
            }
        }

        @Override
        public void onPause() {
            if (enabled) {
                // Pausing leaves active true, so the poll keeps posting and reporting progress
                // while paused.
                active = true;
            }

            if (listener != null) {
                listener.onPause();
            }
        }

        @Override
        public void onStop() {
            if (enabled) {
                active = false;
            }

            if (listener != null) {
                listener.onStop();
            }
        }

        @Override
        public void onClick() {
            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onDestroy() {
            if (listener != null) {
                listener.onDestroy();
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    private static short[] strings = {2986, 2998, 3003, 2979, 3066, 2990, 2997, 3066, 2997, 2990, 2994, 3007, 2984, 3066,
            2999, 3007, 3006, 2995, 3003, 3066, 2988, 2995, 3007, 2989, 1284, 1304, 1301, 1293, 1364, 1302, 1281, 1280,
            1364, 1306, 1307, 1280, 1364, 1297, 1306, 1301, 1302, 1304, 1297, 1364, 1287, 1303, 1297, 1306, 1297, 1287,
            5279, 5251, 5262, 5270, 5327, 5272, 5254, 5275, 5255, 5327, 5279, 5262, 5277, 5262, 5250, 5276, 5327, 5249,
            5274, 5251, 5251, 4732, 4717, 4729, 4735, 4713, 4652, 4731, 4709, 4728, 4708, 4652, 4734, 4713, 4705, 4707,
            4730, 4713, 4652, 4714, 4704, 4717, 4715, 4662, 6906, 6885, 6888, 6889, 6883};
    /**
     * Same char-by-char XOR of a table range with key as the runnable's helper, but reading this
     * class's table.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end-start];
            for (int i = 0; i < end-start; i++) {
                chars[i] = (char) (strings[start+i] ^ key);
            }
        return new String(chars);
    }
}
