package com.ixtavio.mobad.ads;

import android.content.Context;
import android.view.View;

/**
 * A zero-size view an ad's parent holds to learn when the ad is shown or hidden, and when its
 * window goes to the foreground or the background.
 */
class AdMonitorView extends View {
    interface Listener {
        void onBackground();

        void onForeground();

        void onInvisible();

        void onVisible();
    }

    private Listener listener;

    AdMonitorView(Context context) {
        super(context);
    }

    void setListener(Listener listener) {
        this.listener = listener;
        if (listener != null && isAttachedToWindow()) {
            notifyShown(isShown());
        }
    }

    private void notifyShown(boolean shown) {
        if (listener == null) {
            return;
        }
        if (shown) {
            listener.onVisible();
        } else {
            listener.onInvisible();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        notifyShown(isShown());
    }

    @Override
    protected void onDetachedFromWindow() {
        notifyShown(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        notifyShown(isVisible);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener == null) {
            return;
        }
        if (visibility == VISIBLE) {
            listener.onForeground();
        } else {
            listener.onBackground();
        }
    }
}
