package com.ralnotor.tm;

import android.content.Intent;

/**
 * SDK接口
 *
 */

public interface BSDKinterface {
    /**
     *  Activity onStart
     */
    void onStart();
    
    /**
     * Activity onResume
     */
    void onResume();
    
    /**
     * Activity onPause
     */
    void onPause();
    
    /**
     * Activity onRestart
     */
    void onRestart();
    
    /**
     * Activity onStop
     */
    void onStop();
    
    /**
     * Activity onDestroy
     */
    void onDestroy();
    
    /**
     * Activity onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    /**
     * Activity onNewIntent
     *
     * @param intent
     */
    void onNewIntentInvoked(Intent intent);
}
