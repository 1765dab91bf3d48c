package com.ixtavio.mobad.ad2;

import android.content.Context;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * The com.qq.e container that holds an item's media view. When its window is shown again it tells
 * its callback, so that the item resumes the SDK ad's playback.
 */
public class AdContainerView extends NativeAdContainer {
    private ResumeCallback resumeCallback;

    public AdContainerView(Context context) {
        super(context);
    }

    public void setResumeCallback(ResumeCallback callback) {
        this.resumeCallback = callback;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && resumeCallback != null) {
            resumeCallback.onResume();
        }
    }

    public interface ResumeCallback {
        void onResume();
    }
}
