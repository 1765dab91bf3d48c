package com.ixtavio.mobad.ui;

import android.view.View;

/**
 * A control that shows the seconds left and reports its clicks with the touch position.
 */
public interface CountdownView {
    void updateCountdown(int seconds);

    void setClickListener(ClickListener listener);

    interface ClickListener {
        void onClick(View view, int[] position);
    }
}
