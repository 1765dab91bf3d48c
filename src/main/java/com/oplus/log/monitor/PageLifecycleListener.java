package com.oplus.log.monitor;

import android.content.Context;

/**
 * Told when an activity resumes or pauses.
 */
public interface PageLifecycleListener {
    void onResume(Context context);

    void onPause(Context context);
}
