package com.ss.android.downloadlib.launch;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.addownload.AdConfig2;

/** After a delay, checks that the ad's installed app has a launch entry. */
public class InstallFinishChecker {

    public void check(final AdModel model, final InstallCheckCallback callback, int delayMillis) {
        if (callback == null) {
            return;
        }
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = AdConfig2.getContext();
                boolean ready = context != null && model != null && model.getPackageName() != null
                        && context.getPackageManager().getLaunchIntentForPackage(model.getPackageName()) != null;
                callback.onChecked(ready);
            }
        }, delayMillis);
    }
}
