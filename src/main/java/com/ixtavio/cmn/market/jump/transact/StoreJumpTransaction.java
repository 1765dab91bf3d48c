/*
 * Opens an app's store detail page from inside a helper activity and closes that activity straight
 * after. AppMarketLauncher hands an instance to TransActivityLauncher when it has no Activity.
 * Once the helper activity is created, this callback passes it back to
 * AppMarketLauncher.launchAppDetail, which now has an Activity and so starts the store directly
 * instead of creating another transaction.
 */
package com.ixtavio.cmn.market.jump.transact;

import android.app.Activity;
import android.os.Bundle;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.transactivity.api.TransActivityCallback;
import com.ixtavio.cmn.market.jump.util.AppMarketLauncher;

public class StoreJumpTransaction extends TransActivityCallback {

    private static short[] encodedChars = {4560, 4598, 4601, 4593, 4553, 4591, 4604, 4595, 4590, 4561, 4596, 4603,
            4600, 4574, 4604, 4593, 4593, 4607, 4604, 4606, 4598, 7713, 7725, 7742, 7719, 7721, 7736, 7705, 7742, 7712,
            7798, 6573, 6572, 6529, 6576, 6567, 6563, 6582, 6567};

    // XORs the encoded chars in [offset, count) with the key.
    private static String decode(int offset, final int count, final int key) {

        final char[] charBuf = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charBuf[i] = (char) (StoreJumpTransaction.encodedChars[offset + i] ^ key);
        }
        return new String(charBuf);
    }

    /**
     * Package whose detail page is opened; set once by the constructor.
     */
    private String targetPkg = "";

    public StoreJumpTransaction(String targetPkg) {
        this.targetPkg = targetPkg;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        final String logTag = StoreJumpTransaction.decode(0, 21, 4509);
        // A null activity does nothing, and nothing is finished.
        if (activity != null) {
            try {
                Logger.debug(logTag, StoreJumpTransaction.decode(21, 31, 7756) + targetPkg);
                AppMarketLauncher.launchAppDetail(activity, targetPkg);
            } catch (Exception e) {
                Logger.debug(logTag, StoreJumpTransaction.decode(31, 39, 6594), e);
            } finally {
                // Finishing in finally closes the helper activity whether the launch succeeded or
                // threw, so it never stays on screen.
                activity.finish();
            }
        }
    }
}
