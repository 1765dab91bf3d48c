package com.ixtavio.mobad.ads;

import android.content.Context;
import android.view.View;

/**
 * A zero-size view a native ad's container holds to learn when the ad is shown or hidden, and
 * when its window gains or loses focus.
 */
class VisibilityMonitorView extends View {
    interface Listener {
        void onInvisible();

        void onVisible();

        void onFocusLost();

        void onFocusGained();
    }

    private Listener listener;

    VisibilityMonitorView(Context context) {
        super(context);
    }

    void setListener(Listener listener) {
        this.listener = listener;
        if (listener != null && isAttachedToWindow()) {
            notifyShown(isShown());
            notifyFocus(hasWindowFocus());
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

    private void notifyFocus(boolean focused) {
        if (listener == null) {
            return;
        }
        if (focused) {
            listener.onFocusGained();
        } else {
            listener.onFocusLost();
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
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        notifyFocus(hasWindowFocus);
    }
}
