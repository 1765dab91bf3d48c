/*
 * Tracks whether the app is in the foreground through Application activity lifecycle callbacks,
 * and tells registered listeners when that changes. A single instance is reached through
 * getInstance, and init must get the Application before any callbacks arrive. The hash of the
 * tracked activity marks foreground: a move from 0 to a hash fires onForeground, and a stop of the
 * tracked activity fires onBackground. Until the first transition, isForeground falls back to
 * querying ActivityManager for this process's importance, then caches the answer.
 */
package com.ss.android.socialbase.downloader.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForegroundTracker {
    private static short[] encodedChars = {6217, 6219, 6236, 6209, 6238, 6209, 6236, 6225};
    private Application application;
    private StateCallback callback;
    /**
     * A value of 0 means no activity is tracked; onActivityResumed and onActivityStarted only send
     * a foreground event when they find 0.
     */
    private int currentActivityHash;
    private WeakReference<Activity> activityRef;
    private final List<ForegroundListener> listeners = new ArrayList();
    /**
     * Holds -1 until known, then 1 for foreground and 0 for background. It is volatile because the
     * lifecycle callbacks write it while other threads read it.
     */
    private volatile int foregroundState = -1;
    /**
     * This is true only between a pause and the next resume, start or stop; isForegroundActive
     * uses it to reject a paused screen.
     */
    private volatile boolean paused = false;
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A null activity keeps the previous hash, so the state stays unchanged apart from
            // clearing paused.
            int prevHash = ForegroundTracker.this.currentActivityHash;
            ForegroundTracker.this.paused = false;
            ForegroundTracker.this.currentActivityHash = activity != null ? activity.hashCode() : prevHash;
            if (prevHash == 0) {
                ForegroundTracker.this.notifyForeground();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ForegroundTracker.this.paused = true;
            // Adopting the paused activity when none is tracked means its later stop can still
            // fire onBackground.
            if (ForegroundTracker.this.currentActivityHash == 0 && activity != null) {
                ForegroundTracker.this.currentActivityHash = activity.hashCode();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Going from A to B, B starts and replaces the hash before A stops, so A's stop does
            // not match and no background event fires. The event fires only when the last visible
            // activity stops.
            if (activity != null && activity.hashCode() == ForegroundTracker.this.currentActivityHash) {
                ForegroundTracker.this.currentActivityHash = 0;
                ForegroundTracker.this.notifyBackground();
            }
            ForegroundTracker.this.paused = false;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Each start overwrites the weak reference, so it always points to the most recently
            // started activity without keeping it alive.
            ForegroundTracker.this.activityRef = new WeakReference(activity);
            int prevHash = ForegroundTracker.this.currentActivityHash;
            ForegroundTracker.this.currentActivityHash = activity != null ? activity.hashCode() : prevHash;
            ForegroundTracker.this.paused = false;
            if (prevHash == 0) {
                ForegroundTracker.this.notifyForeground();
            }
        }
    };

    public interface StateCallback {
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    private ForegroundTracker() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once, without explicit locking.
     */
    private static class SingletonHolder {
        private static final ForegroundTracker INSTANCE = new ForegroundTracker();
    }

    public static ForegroundTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        // A non-Application context is ignored without error. The double check under the lock
        // keeps callbacks from being registered twice when init races.
        if (this.application == null && (context instanceof Application)) {
            synchronized (this) {
                if (this.application == null) {
                    this.application = (Application) context;
                    this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
                }
            }
        }
    }

    public void addListener(ForegroundListener listener) {
        if (listener != null) {
            synchronized (this.listeners) {
                // Adding the same listener twice has no effect, so it gets each event only once.
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                }
            }
        }
    }

    public void removeListener(ForegroundListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Listeners are copied under the lock so that callbacks run outside it and may add or remove
     * listeners without breaking the iteration. The method returns null when there are none.
     */
    private Object[] copyListeners() {
        synchronized (this.listeners) {
            if (this.listeners.size() > 0) {
                return this.listeners.toArray();
            }
            return null;
        }
    }

    private void notifyForeground() {
        // The state is written before listeners run, so a listener that calls isForeground sees
        // the new value.
        this.foregroundState = 1;
        Object[] snapshot = copyListeners();
        if (snapshot != null) {
            for (Object listener : snapshot) {
                ((ForegroundListener) listener).onForeground();
            }
        }
    }

    private void notifyBackground() {
        this.foregroundState = 0;
        Object[] snapshot = copyListeners();
        if (snapshot != null) {
            for (Object listener : snapshot) {
                ((ForegroundListener) listener).onBackground();
            }
        }
    }

    public void setCallback(StateCallback callback) {
        this.callback = callback;
    }

    public boolean isForeground() {
        int state = this.foregroundState;
        // Only the first query, made before any lifecycle transition, pays for the ActivityManager
        // lookup; every later call reads the cached state.
        if (state == -1) {
            state = checkRunningInForeground() ? 1 : 0;
            this.foregroundState = state;
        }
        return state == 1;
    }

    private boolean checkRunningInForeground() {
        try {
            if (this.application == null) {
                return false;
            }
            // Returns false without init, since there is no Application to query; any Throwable
            // from the lookup also yields false.
            ActivityManager manager = (ActivityManager) this.application.getSystemService(decode(0, 8, 6184));
            String pkgName = this.application.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
            if (procList != null && !procList.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo info : procList) {
                    // Importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND. A process
                    // counts only if its name equals the package name, so secondary processes with
                    // other names do not match.
                    if (info.importance == 100 && TextUtils.equals(info.processName, pkgName)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stricter than isForeground: it is false while the tracked activity is paused, for example
     * behind a dialog-style activity.
     */
    public boolean isForegroundActive() {
        return isForeground() && !this.paused;
    }

    public interface ForegroundListener {
        @MainThread
        void onBackground();

        @MainThread
        void onForeground();
    }
}
