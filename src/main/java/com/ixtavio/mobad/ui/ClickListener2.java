package com.ixtavio.mobad.ui;

import android.view.View;

/**
 * A countdown or skip control: its view, the number it shows and its click callback with the
 * touch position.
 */
public interface ClickListener2 {
    View asView();

    void setNumber(int num);

    void setClickListener(ClickListener listener);

    interface ClickListener {
        void onClick(View view, int[] location);
    }
}
