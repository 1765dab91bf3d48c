// Stand-in: splash ad object of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import android.view.View;

public interface TTSphObject {
    View getSplashView();

    void setSplashInteractionListener(VfInteractionListener listener);

    interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }
}
