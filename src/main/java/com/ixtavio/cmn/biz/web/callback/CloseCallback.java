package com.ixtavio.cmn.biz.web.callback;

/**
 * Told when the in-app web page is closed.
 */
public interface CloseCallback {
    void onClose();
}
