package com.ixtavio.mobad.reward.view.dialog;

/**
 * Told when the back key is pressed while an ad dialog is showing.
 */
public interface DialogCallback {
    void onBackPressed();
}
