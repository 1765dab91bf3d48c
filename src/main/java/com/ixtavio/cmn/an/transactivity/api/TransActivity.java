package com.ixtavio.cmn.an.transactivity.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * The transparent helper activity: runs the callback it was started for, and finishes when
 * there is none.
 */
public class TransActivity extends Activity {

    private TransActivityCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = TransActivityLauncher.take(getIntent().getIntExtra(TransActivityLauncher.EXTRA_ID, -1));
        if (callback == null) {
            finish();
            return;
        }
        callback.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.onActivityDestroyed(this);
        }
    }
}
