// Stand-in: dislike dialog callbacks of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

public interface TTVfDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
