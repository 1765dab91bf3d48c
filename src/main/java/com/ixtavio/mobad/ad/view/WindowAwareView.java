package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.view.View;

/**
 * An empty view that tells its listener when its window becomes visible or hidden; a template
 * adds it to follow its own visibility on screen.
 */
public class WindowAwareView extends View {
    private WindowListener windowListener;

    public WindowAwareView(Context context) {
        super(context);
    }

    public void setWindowListener(WindowListener listener) {
        this.windowListener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        WindowListener listener = windowListener;
        if (listener != null) {
            listener.onVisibilityChanged(visibility == VISIBLE);
        }
    }

    public interface WindowListener {
        void onVisibilityChanged(boolean visible);
    }
}
