// Stand-in: the Lynx-rendered ad view (the Lynx engine is not in the project): a plain FrameLayout that
// swallows touches while the page asks it to.
package com.bykv.vk.openvk.core.lynx;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TTLynxView extends FrameLayout {
    private boolean preventTouchEvent;

    public TTLynxView(Context context) {
        super(context);
    }

    public void setIsPreventTouchEvent(boolean prevent) {
        preventTouchEvent = prevent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return preventTouchEvent || super.onInterceptTouchEvent(event);
    }
}
