// Stand-in: rewarded video ad object of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTRdVideoObject {
    int getInteractionType();

    void setRdVrInteractionListener(RdVrInteractionListener listener);

    void showRdVideoVr(Activity activity);

    interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
