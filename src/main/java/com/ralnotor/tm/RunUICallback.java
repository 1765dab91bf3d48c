/*
 * Callback with one no-argument method for work a caller schedules.
 */
package com.ralnotor.tm;

public interface RunUICallback {
    void uiCallBack();
}
