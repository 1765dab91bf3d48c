/*
 * Receives broadcasts and starts DownloadNotificationService, putting the received action on the
 * service intent. An action is recognised by comparing it with strings decoded from the class's
 * character table. One action starts the service after a 2-second main-thread delay, and only when
 * DownloadCore allows delayed starts. Four other actions start it at once, and any other action is
 * ignored.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

/**
 * Forwards notification actions to {@link DownloadNotificationService}.
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Character table holding every action string this receiver compares against, each slice under
     * its own key.
     */
    private static short[] encoded = {24849, 24862, 24852, 24834, 24863, 24857, 24852, 24926, 24862, 24853, 24836, 24926,
            24851, 24863, 24862, 24862, 24926, 24883, 24895, 24894, 24894, 24885, 24883, 24868, 24889, 24870, 24889,
            24868, 24873, 24879, 24883, 24888, 24881, 24894, 24887, 24885, 25775, 25752, 25758, 25752, 25748, 25739,
            25752, 25753, 25821, 25759, 25743, 25746, 25756, 25753, 25758, 25756, 25742, 25737, 25821, 25748, 25747,
            25737, 25752, 25747, 25737, 25821, 25755, 25746, 25743, 25821, 25756, 25747, 25753, 25743, 25746, 25748,
            25753, 25811, 25747, 25752, 25737, 25811, 25758, 25746, 25747, 25747, 25811, 25790, 25778, 25779, 25779,
            25784, 25790, 25769, 25780, 25771, 25780, 25769, 25764, 25762, 25790, 25781, 25788, 25779, 25786, 25784,
            22494, 22481, 22491, 22477, 22480, 22486, 22491, 22417, 22486, 22481, 22475, 22490, 22481, 22475, 22417,
            22494, 22492, 22475, 22486, 22480, 22481, 22417, 22514, 22522, 22523, 22518, 22526, 22496, 22506, 22513,
            22514, 22512, 22506, 22513, 22507, 22522, 22523, 25854, 25841, 25851, 25837, 25840, 25846, 25851, 25777,
            25846, 25841, 25835, 25850, 25841, 25835, 25777, 25854, 25852, 25835, 25846, 25840, 25841, 25777, 25810,
            25818, 25819, 25814, 25822, 25792, 25805, 25818, 25810, 25808, 25801, 25818, 25819, 28201, 28198, 28204,
            28218, 28199, 28193, 28204, 28262, 28193, 28198, 28220, 28205, 28198, 28220, 28262, 28201, 28203, 28220,
            28193, 28199, 28198, 28262, 28165, 28173, 28172, 28161, 28169, 28183, 28170, 28169, 28172, 28183, 28186,
            28173, 28165, 28167, 28190, 28169, 28164, 29249, 29262, 29252, 29266, 29263, 29257, 29252, 29198, 29257,
            29262, 29268, 29253, 29262, 29268, 29198, 29249, 29251, 29268, 29257, 29263, 29262, 29198, 29293, 29285,
            29284, 29289, 29281, 29311, 29285, 29290, 29285, 29283, 29300};

    private static final String logTag = DownloadReceiver.class.getSimpleName();

    // Decodes the characters in [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // Rebuilds a string by XORing table entries in [start, end) with key; the range 0 to 36
        // gives a 36-character action string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Null inputs return early, so neither helper ever sees a null context or intent.
        if (context == null || intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Only this action goes through the delayed path; every other recognised action starts the
        // service immediately.
        if (action.equals(decode(0, 36, 24944))) {
            if (DownloadLogger.isDebug()) {
                DownloadLogger.v(logTag, decode(36, 102, 25853));
            }

            scheduleDelayedNotification(context, action);
        } else if (action.equals(decode(102, 139, 22463))
                || action.equals(decode(139, 174, 25759))
                || action.equals(decode(174, 213, 28232))
                || action.equals(decode(213, 246, 29216))) {
            startNotificationService(context, action);
        }
    }

    private void scheduleDelayedNotification(final Context context, final String action) {
        // When delayed starts are disabled this action does nothing at all; it does not fall back
        // to an immediate start.
        if (!DownloadCore.shouldDelayStartNotificationService()) {
            return;
        }

        // The posted runnable keeps a reference to the receiver's context and action until it runs
        // 2000 ms later on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from building the intent or from startService is printed and
                // swallowed, so a refused start does not crash the main thread.
                try {
                    Intent intent = new Intent(context, DownloadNotificationService.class);
                    intent.setAction(action);
                    context.startService(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, 2000L);
    }

    private void startNotificationService(Context context, String action) {
        // Same start as the delayed path but synchronous; failures are printed and swallowed
        // rather than passed back to onReceive.
        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
