package com.ixtavio.cmn.an.env.state;

import android.app.Activity;

import com.ixtavio.cmn.an.h.display.DisplayUtils;

/**
 * Whether an activity can show an ad now: alive, not finishing and its window shown.
 */
public class EnvState {

    public static boolean isReady(Activity activity) {
        return !DisplayUtils.isDisplayHidden(activity) && !activity.isDestroyed() && !activity.isFinishing();
    }
}
