/*
 * Builds the click confirmation dialog when run, then either reports success straight away or
 * shows the dialog. The dialog is stored on the owning ActivityConfirmListener, built from that
 * listener's context and view. The user's answer goes to an ActivityCallbackListener that wraps
 * this task and its callback.
 */
package com.ixtavio.mobad.cmn.report;

import com.ixtavio.mobad.cmn.jump.AdClickHandler;

class ActivityCallbackTask implements Runnable {
    private static short[] encodedChars = {};

    // Decodes an entry of the obfuscated string table.
    private static String decode(int beginIndex, int endIndexExclusive, int key) {
        // Each output character is the table entry at the same offset XORed with the key, so the
        // result has exactly endIndexExclusive minus beginIndex characters.
        char[] chars = new char[endIndexExclusive - beginIndex];
        for (int i = 0; i < endIndexExclusive - beginIndex; i++)
            chars[i] = (char) (encodedChars[beginIndex + i] ^ key);
        return new String(chars);
    }

    final AdClickHandler.ConfirmCallback callback;
    final ActivityConfirmListener owner;

    ActivityCallbackTask(ActivityConfirmListener activityConfirmListener,
                         AdClickHandler.ConfirmCallback confirmCallback) {

        owner = activityConfirmListener;
        callback = confirmCallback;
    }

    @Override
    public void run() {
        ActivityConfirmListener activityConfirmListener = owner;
        // The dialog is stored on the owner rather than kept locally, so the null check below and
        // any later code reading owner.confirmDialog see the same instance.
        activityConfirmListener.confirmDialog = AdUtils.buildConfirmDialog(activityConfirmListener.context, owner.view);
        // A null dialog means no Activity could be found for the owner's context or view, so the
        // callback succeeds without asking the user.
        if (null == owner.confirmDialog) {
            callback.onSuccess();
        }
        else {
            owner.confirmDialog.show(decode(0, 20, -20503),
                                        decode(20, 22, -19407),
                                        decode(22, 24, -19622),
                                        new ActivityCallbackListener(this));
        }
    }

}
