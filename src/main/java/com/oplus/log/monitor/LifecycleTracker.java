package com.oplus.log.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activities' resume and pause to the page listeners.
 */
public class LifecycleTracker {

    public List<PageLifecycleListener> trackers = new ArrayList<PageLifecycleListener>();

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (PageLifecycleListener tracker : new ArrayList<PageLifecycleListener>(trackers)) {
                tracker.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (PageLifecycleListener tracker : new ArrayList<PageLifecycleListener>(trackers)) {
                tracker.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
