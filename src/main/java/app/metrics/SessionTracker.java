/*
 * Measures how long each activity stays resumed. Lifecycle callbacks registered on the Application
 * record a page name and start time on resume; on pause the elapsed time is computed and stored
 * with the page in the static sessionData, which flush hands to EventStore and then resets.
 * currentPage is static and is also read by EventTracker.
 */
package app.metrics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SessionTracker {

	/**
	 * Maps page name to resume time. It is guarded by its own lock, separate from the class lock
	 * that guards sessionData.
	 */
	private final Map<String, Long> startTimes = new HashMap<String, Long>();

	/**
	 * Shared by all instances and set on every resume; nothing in this class resets it to null.
	 */
	public static String currentPage;

	private Application application = null;

    private static short[] encodedChars = { 989, 6097, 6080, 6086, 6084, 6142, 6095, 6080, 6092, 6084, 4184, 4169,
            4174, 4189, 4168, 4181, 4179, 4178 };

    // XOR-decodes the slice [offset, len) of encodedChars
    private static String decode(int offset, int len, int xor) {
        char[] chars = new char[len - offset];
        for (int i = 0; i < len - offset; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(chars);
    }

    public SessionTracker(Activity activity) {
        // A null activity leaves application null, so nothing is registered and unregister later
        // does nothing.
        if (activity == null) {
            return;
        }
        application = activity.getApplication();
        register(activity);
    }

	private void register(Activity activity) {
        application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        // When a page is already known, the constructing activity is not recorded until its own
        // resume callback arrives.
        if (currentPage == null) {
            recordResume(activity);
        }
    }

    private void recordResume(Activity activity) {
        // The page name is the package name, one separator character and the local class name;
        // recordPause looks up start times with the same key.
        currentPage = activity.getPackageName() + decode(0, 1, 1011) + activity.getLocalClassName();
        synchronized (startTimes) {
            startTimes.put(currentPage, Long.valueOf(System.currentTimeMillis()));
        }
    }

    private static JSONObject sessionData = new JSONObject();

    public static void flush(Context context) {
        try {
            synchronized (SessionTracker.class) {
                // An empty sessionData is skipped, and after a handoff it is replaced with a new
                // object, so the same data is not added twice.
                if (sessionData.length() > 0) {
                    EventStore.getInstance(context).addEvent(SessionTracker2.getSessionId(), sessionData,
                            EventStore.EventType.SESSION);
                    sessionData = new JSONObject();
                }
            }
        } catch (Throwable t) {
        }
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            recordResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            recordPause(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }
    };

    private void recordPause(Activity context) {
        long interval = 0;
        try {
            synchronized (startTimes) {
                // The lookup uses currentPage, not the paused activity. With no recorded start the
                // interval stays 0; resumed at 1000 ms and paused at 4500 ms, it is 3500.
                if (startTimes.containsKey(currentPage)) {
                    long lastStartTime = startTimes.get(currentPage);
                    long time = System.currentTimeMillis() - lastStartTime;
                    interval = time;
                    startTimes.remove(currentPage);
                }
            }

            synchronized (SessionTracker.class) {
                try {
                    // Each pause replaces sessionData entirely, so only the latest pause since the
                    // last flush is kept.
                    sessionData = new JSONObject();
                    sessionData.put(decode(1, 10, 6049), currentPage);
                    sessionData.put(decode(10, 18, 4156), interval);
                } catch (Throwable t) {
                }
            }
        } catch (Throwable e) {
        }
    }

    public void unregister() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void stop(Context context) {
        // recordPause does not use its argument, so null is accepted; the current page's interval
        // is recorded before the callbacks are removed.
        recordPause(null);
        unregister();
    }

}
