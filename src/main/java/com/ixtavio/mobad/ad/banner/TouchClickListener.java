package com.ixtavio.mobad.ad.banner;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch and click listener in one: it keeps where the last touch went down and up (screen
 * coordinates: down x, down y, up x, up y) and hands them to onTouchClick with the click.
 */
public abstract class TouchClickListener implements View.OnTouchListener, View.OnClickListener {
    private final int[] position = new int[4];

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                position[0] = (int) event.getRawX();
                position[1] = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                position[2] = (int) event.getRawX();
                position[3] = (int) event.getRawY();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        onTouchClick(view, position.clone());
    }

    public abstract void onTouchClick(View view, int[] position);
}
