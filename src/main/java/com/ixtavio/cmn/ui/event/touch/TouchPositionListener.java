package com.ixtavio.cmn.ui.event.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where a view was touched into the caller's array: [downX, downY, upX, upY] (raw screen
 * coordinates). The touch itself goes on to the view.
 */
public class TouchPositionListener implements View.OnTouchListener {

    private final int[] intCoords;
    private final float[] floatCoords;

    public TouchPositionListener(int[] coords) {
        this.intCoords = coords;
        this.floatCoords = null;
    }

    public TouchPositionListener(float[] coords) {
        this.intCoords = null;
        this.floatCoords = coords;
    }

    private void put(int index, float value) {
        if (intCoords != null && intCoords.length > index) {
            intCoords[index] = (int) value;
        }
        if (floatCoords != null && floatCoords.length > index) {
            floatCoords[index] = value;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            put(0, event.getRawX());
            put(1, event.getRawY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            put(2, event.getRawX());
            put(3, event.getRawY());
        }
        return false;
    }
}
