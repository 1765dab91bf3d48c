package com.bykv.vk.openvk.core.nativeexpress;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.core.model.ViewEventListener;

/**
 * The view of an express ad, of the size the slot asks for (in dp); clicks on the views inside
 * it reach its interaction listener.
 */
public class NativeExpressView extends FrameLayout {
    private final int expectWidth;
    private final int expectHeight;
    private TTNtExpressObject.ExpressNtInteractionListener interactionListener;

    public NativeExpressView(Context context, int expectWidth, int expectHeight) {
        super(context);
        this.expectWidth = expectWidth;
        this.expectHeight = expectHeight;
    }

    public int getExpectExpressWidth() {
        return expectWidth;
    }

    public int getExpectExpressHeight() {
        return expectHeight;
    }

    public void setExpressInteractionListener(TTNtExpressObject.ExpressNtInteractionListener listener) {
        interactionListener = listener;
    }

    /** A click of the given kind on one of the ad's views. */
    public void handleViewEvent(View view, int what, ViewEventListener listener) {
        if (interactionListener != null) {
            interactionListener.onClicked(view, what);
        }
        if (listener != null) {
            listener.onViewEvent(view, what);
        }
    }
}
