// Stand-in: full-screen video ad object of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTFullVideoObject {
    int getInteractionType();

    void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener);

    void setShowDownLoadBar(boolean show);

    void showFullVideoVs(Activity activity);

    interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
