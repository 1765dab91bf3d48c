package com.ixtavio.mobad.notification;

import android.content.Intent;

/**
 * Shows, replaces and removes the download-progress notification of one download id.
 */
public interface NotificationHandler {
    void show(int id, NotificationData data);

    void cancel(int id);

    void cancelAll();

    /**
     * What one notification shows: title, progress text and percentage, the download status
     * (102 downloading, 103 paused, 105 complete, 106 failed, 107 waiting) and the service intents
     * of the content, the button and a swipe-away.
     */
    class NotificationData {
        public String title;
        public String progressText;
        public int status;
        public int progress;
        public Intent contentIntent;
        public Intent buttonIntent;
        public Intent deleteIntent;
    }
}
