/*
 * A Dialog that can be cancelled but not by a touch outside it, and whose dismiss() takes effect
 * only while its window is attached. onAttachedToWindow clears the attached flag and
 * onDetachedFromWindow sets it again. A dismiss before showing or after detaching is therefore
 * logged and dropped. Log texts are rebuilt at run time from an XOR table.
 */
package com.ixtavio.mobad.interstitial.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixtavio.cmn.an.log.Logger;

public class BlockingDialog extends Dialog {

    // true while the dialog is not attached to a window; dismiss() is ignored then
    private boolean attached = true;

    /**
     * Encoded log texts; each message is one slice of this table, read by decode.
     */
    private static short[] decodeTable = {-22477, -22466, -22474, -22469, -22472, -22480, -22409, -22465, -22474, -22492, -22409, -22477, -22478, -22493, -22474, -22476, -22465, -22409, -22477, -22472, -22409, -22471, -22472, -22493, -22409, -22477, -22466, -22492, -22470, -22466, -22492, -22492, -26957, -26946, -26954, -26949, -26952, -26960, -26889, -26952, -26951, -26986, -26973, -26973, -26954, -26956, -26945, -26958, -26957, -27005, -26952, -27008, -26946, -26951, -26957, -26952, -26976, -1291, -1288, -1296, -1283, -1282, -1290, -1359, -1282, -1281, -1323, -1292, -1307, -1296, -1294, -1287, -1292, -1291, -1321, -1309, -1282, -1284, -1338, -1288, -1281, -1291, -1282, -1306};

    /**
     * Returns end - start characters, each the table entry at start + index XOR-ed with the low 16
     * bits of key; decode(0, 32, ...) reads entries 0 to 31 and yields 32 characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (decodeTable[start + index] ^ ((char) key));
        }
        return new String(chars);
    }

    public BlockingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initDialog() {
        // Runs from onCreate, so the dialog stays cancellable, but touches outside it leave it
        // open.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // A dismiss before onAttachedToWindow or after onDetachedFromWindow only logs a warning
        // and leaves the dialog as it is.
        if (attached) {
            Logger.warn("", decode(0, 32, -22441));
        } else {
            super.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared after super, so later dismiss() calls reach Dialog.dismiss.
        attached = false;
        Logger.debug("", decode(32, 57, -26921));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = true;
        Logger.debug("", decode(57, 84, -1391));
    }

}
