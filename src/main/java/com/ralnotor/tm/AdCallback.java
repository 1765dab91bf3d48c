/*
 * Callbacks a caller receives over one ad's show, click, failure, reward and close events.
 */
package com.ralnotor.tm;

public interface AdCallback {
    void onGgShow();

    void onClose(boolean isshow);
    
    void onFailed(String failTips);
    
    void onClick();

    void onCompleteAward();
}
