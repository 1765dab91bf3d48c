/*
 * Startup with a Context, resume and pause hooks, and two string-keyed event calls.
 */
package com.ralnotor.tm;

import android.content.Context;

public interface UmentSDKInterface {
    void init(Context context);

    void onResume();

    void onPause();

    void onEvent(String str);

    void onEventValue(String str);
}
