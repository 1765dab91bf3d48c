package com.ixtavio.mobad.ad.download;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The banner's frame: tells its listener after each layout pass, so the banner can follow its
 * place on screen, and whenever the frame is shown or hidden.
 */
public class AdBannerLayout extends RelativeLayout {
    private VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onLayoutChanged();

        void onVisibilityChanged(boolean shown);
    }

    public AdBannerLayout(Context context) {
        super(context);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        VisibilityListener listener = visibilityListener;
        if (listener != null) {
            listener.onLayoutChanged();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        notifyShown();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        notifyShown();
    }

    private void notifyShown() {
        VisibilityListener listener = visibilityListener;
        if (listener != null) {
            listener.onVisibilityChanged(isShown() && getWindowVisibility() == VISIBLE);
        }
    }
}
