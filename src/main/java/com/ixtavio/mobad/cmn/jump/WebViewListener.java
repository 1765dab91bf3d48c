package com.ixtavio.mobad.cmn.jump;

/**
 * Told when the ad's web page opens and closes.
 */
public interface WebViewListener {
    void onOpen();

    void onClose();
}
