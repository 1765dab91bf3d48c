// Stand-in: express (template) ad object of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

public interface TTNtExpressObject {
    void render();

    void destroy();

    View getExpressAdView();

    void setSlideIntervalTime(int intervalMillis);

    void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback);

    void setExpressInteractionListener(ExpressNtInteractionListener listener);

    void showInteractionExpressAd(Activity activity);

    interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface NtInteractionListener extends ExpressNtInteractionListener {
        void onDismiss();
    }
}
