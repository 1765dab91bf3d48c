package com.ixtavio.cmn.ext.view.widget;

/**
 * Records touch positions into the caller's array; see
 * com.ixtavio.cmn.ui.event.touch.TouchPositionListener.
 */
public class TouchListener extends com.ixtavio.cmn.ui.event.touch.TouchPositionListener {

    public TouchListener(int[] coords) {
        super(coords);
    }

    public TouchListener(float[] coords) {
        super(coords);
    }
}
