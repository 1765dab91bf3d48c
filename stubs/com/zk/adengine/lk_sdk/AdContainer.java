// Stand-in: the zk ad engine's ad container (the engine is not in the project); only the members its views use.
package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdContainer extends FrameLayout {
    private final List<View.OnTouchListener> touchListeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public AdContainer(Context context) {
        super(context);
    }

    public void addTouchListener(View.OnTouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        for (View.OnTouchListener listener : touchListeners) {
            handled |= listener.onTouch(this, event);
        }
        return handled || super.dispatchTouchEvent(event);
    }

    /** Adds a view over the container's content; callable from any thread. */
    public void attachView(final View view) {
        runOnMain(() -> {
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });
    }

    /** Removes a view added by attachView; callable from any thread. */
    public void detachView(final View view) {
        runOnMain(() -> removeView(view));
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            main.post(action);
        }
    }
}
