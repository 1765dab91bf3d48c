// Stand-in: feed ad object of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTVfObject extends TTNtObject {
    String getTitle();

    String getDescription();

    String getButtonText();

    TTImage getIcon();

    List<TTImage> getImageList();

    int getImageMode();

    double getVideoDuration();

    View getAdView();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            TTNtObject.AdInteractionListener listener);

    void setVideoListener(VideoVfListener listener);

    interface VideoVfListener {
        void onVideoLoad(TTVfObject ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoStartPlay(TTVfObject ad);

        void onVideoPaused(TTVfObject ad);

        void onVideoContinuePlay(TTVfObject ad);

        void onProgressUpdate(long current, long duration);

        void onVideoComplete(TTVfObject ad);
    }
}
