package com.ixtavio.cmn.an.transactivity.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * Work that runs inside the transparent helper activity: told when the activity is created and
 * when it is destroyed.
 */
public abstract class TransActivityCallback {

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
