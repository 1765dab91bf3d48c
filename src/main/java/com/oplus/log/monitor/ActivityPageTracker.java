/*
 * Tracks an app's activities moving between foreground and background from resume and pause
 * callbacks, and turns these into log events. Every resume and pause logs a per-activity event
 * named by the activity's simple class name. `reportPageState` also keeps a running resume count,
 * so app-level events fire only when the count goes from 0 to 1 or from 1 to 0, and it skips both
 * transitions when they come from a configuration change. The pause callback sets
 * `configChanging`, and the next resume reads it and clears it. The first counted resume also
 * posts message 124 to a `CaptureHandler`, which logs the network description; message 123 makes
 * the handler log a screenshot instead.
 */
package com.oplus.log.monitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.oplus.log.device.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ActivityPageTracker implements PageLifecycleListener {

    /**
     * Static and overwritten by each constructor, so every tracker and every `CaptureHandler`
     * reads whichever dispatcher was set last.
     */
    static com.oplus.log.dispatch.LogDispatcher dispatcher;
    private static short[] encoded = {9509, 9523, 9509, 9509, 9535, 9529, 9528, 2834, 2820, 2834, 2834, 2824, 2830, 2831,
            2881, 2834, 2837, 2816, 2835, 2837, 2451, 2437, 2451, 2451, 2441, 2447, 2446, 5374, 5352, 5374, 5374, 5348,
            5346, 5347, 5293, 5352, 5347, 5353, 328, 283, 284, 265, 282, 284, 328, 1880, 1882, 1869, 1872, 1871, 1872,
            1869, 1856, 1894, 1877, 1872, 1887, 1884, 1882, 1856, 1882, 1877, 1884, 7831, 7876, 7875, 7896, 7879, 7831,
            578, 576, 599, 586, 597, 586, 599, 602, 636, 591, 586, 581, 582, 576, 602, 576, 591, 582};
    private Handler handler;
    /**
     * Number of resumes minus number of pauses. It is not clamped, so a pause with no earlier
     * resume drives it below zero.
     */
    private int resumeCount = 0;
    /**
     * Set by `onPause` and read by the next `onResume`. It only tells whether that pause came from
     * a configuration change.
     */
    private boolean configChanging = false;

    // Strings are stored XOR-encoded; decodes the slice [start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public ActivityPageTracker(com.oplus.log.dispatch.LogDispatcher logDispatcher) {
        dispatcher = logDispatcher;
    }

    /**
     * On resume, reports only the first resume (count 0 to 1), and only when it does not follow a
     * configuration change; it then posts message 124. On pause, reports when the count falls to
     * 0 and recreate is not set.
     */
    private void reportPageState(boolean onResume, boolean recreate, Context context) {
        if (dispatcher == null) {
            return;
        }
        if (onResume) {
            // Example of the counting: resume, resume, pause moves the count 0 to 1 (reported),
            // then 1 to 2, then 2 to 1, and the last two are not reported.
            int previousCount = resumeCount;
            resumeCount = previousCount + 1;
            if (previousCount == 0 && !recreate) {
                com.oplus.log.collect.LogEvent event = new com.oplus.log.collect.LogEvent(decode(0, 7, 9558), decode(7, 20, 2913), (byte) 4, null, null);
                dispatcher.dispatch(event);
                // A new handler is also built once the activity it weakly holds has been
                // collected.
                if (handler == null || ((CaptureHandler) handler).activityRef.get() == null) {
                    // Created from the first reported activity, which it holds only weakly, and
                    // created again from the current one once that activity is collected. The context
                    // must be an Activity or the cast throws.
                    handler = new CaptureHandler((Activity) context);
                }
                // The no-argument `Handler` constructor binds to the calling thread's `Looper`, so
                // the network lookup later runs on that thread's queue.
                handler.sendEmptyMessage(124);
                return;
            }
            return;
        }
        // Pause path: it runs with a null context, which is safe here because this branch never
        // reads it.
        int remaining = resumeCount - 1;
        resumeCount = remaining;
        if (remaining == 0 && !recreate) {
            com.oplus.log.collect.LogEvent event = new com.oplus.log.collect.LogEvent(decode(20, 27, 2528), decode(27, 38, 5261), (byte) 4, null, null);
            dispatcher.dispatch(event);
        }
    }

    @Override
    public final void onResume(Context context) {
        if (dispatcher == null) {
            return;
        }
        // The cast throws `ClassCastException` for any context that is not an `Activity`.
        String simpleName = ((Activity) context).getClass().getSimpleName();
        // Passing the flag from the previous pause makes a resume after recreation count, but not
        // report. Clearing it right after means only that one resume is skipped.
        reportPageState(true, configChanging, context);
        configChanging = false;
        String msg = simpleName + decode(38, 45, 360);
        String decode = decode(45, 63, 1849);
        com.oplus.log.collect.LogEvent event = new com.oplus.log.collect.LogEvent(decode, msg, (byte) 4, null, null);
        dispatcher.dispatch(event);
    }

    @Override
    public final void onPause(Context context) {
        if (dispatcher == null) {
            return;
        }
        Activity activity = (Activity) context;
        // The per-activity pause event is sent before the counter changes, so it is logged even
        // for configuration-change pauses.
        String msg = activity.getClass().getSimpleName() + decode(63, 69, 7863);
        String decode = decode(69, 87, 547);
        com.oplus.log.collect.LogEvent event = new com.oplus.log.collect.LogEvent(decode, msg, (byte) 4, null, null);
        dispatcher.dispatch(event);
        // Any non-zero change mask counts as a recreate. It is kept for the next onResume and also
        // suppresses the pause report below.
        configChanging = activity.getChangingConfigurations() != 0;
        reportPageState(false, configChanging, null);
    }

    static final class CaptureHandler extends Handler {
        private static short[] encoded = {28009, 28011, 28028, 28001, 28030, 28001, 28028, 28017, 27991, 28006, 28009, 28005,
                28013, 19019, 19035, 19018, 19037, 19037, 19030, 19019, 19024, 19031, 19020, 29028, 29007, 29022, 29021,
                28997, 29016, 28993, 29045, 29027, 28996, 29004, 28997};

        /**
         * Held weakly so that queued messages do not keep a finished activity in memory.
         */
        private final WeakReference<Activity> activityRef;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        public CaptureHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            Activity activity = this.activityRef.get();
            // Once the activity has been collected, any pending message is dropped without
            // logging.
            if (activity == null) {
                return;
            }
            // Message 123 must carry a `String` label in `obj`, or the cast throws. If the
            // screenshot is null, nothing is sent.
            if (message.what == 123) {
                Bitmap captureScreenshot = DeviceUtils.captureScreenshot(activity);
                if (captureScreenshot != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    String label = (String) message.obj;
                    hashMap.put(decode(0, 13, 27912), label);
                    String decode = decode(13, 23, 19000);
                    // The bitmap itself is the event payload, and the label travels in the extra
                    // map under one decoded key.
                    com.oplus.log.collect.LogEvent event = new com.oplus.log.collect.LogEvent(decode, captureScreenshot, (byte) 4, null, hashMap);
                    ActivityPageTracker.dispatcher.dispatch(event);
                    return;
                }
                return;
            }
            if (message.what == 124) {
                // Message 124 needs no activity data, but it is still dropped if the activity is
                // gone.
                String networkDescription = DeviceUtils.getNetworkDescription();
                String decode = decode(23, 35, 28970);
                com.oplus.log.collect.LogEvent event = new com.oplus.log.collect.LogEvent(decode, networkDescription, (byte) 4, null, null);
                ActivityPageTracker.dispatcher.dispatch(event);
            }
        }
    }
}
