// Stand-in: ad loader of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {
    void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener);

    void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener);

    void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener);

    void loadItExpressVi(VfSlot slot, NtExpressVfListener listener);

    void loadVfList(VfSlot slot, VfListListener listener);

    void loadSphVs(VfSlot slot, SphVfListener listener, int timeout);

    void loadSphVs(VfSlot slot, SphVfListener listener);

    interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();

        void onFullVideoCached(TTFullVideoObject ad);
    }

    interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    interface VfListListener {
        void onError(int code, String message);

        void onVfListLoad(List<TTVfObject> ads);
    }

    interface SphVfListener {
        void onError(int code, String message);

        void onSphVsLoad(TTSphObject ad);

        void onTimeout();
    }

    interface NtVfListener {
        void onError(int code, String message);

        void onDrawVfLoad(List<TTNtObject> ads);
    }

    interface DrawVfListListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawVfObject> ads);
    }

    interface InteractionViListener {
        void onError(int code, String message);

        void onInteractionViLoad(TTInteractionVi ad);
    }

    interface BnVfListener {
        void onError(int code, String message);

        void onBnVbLoad(TTBnObject ad);
    }
}
