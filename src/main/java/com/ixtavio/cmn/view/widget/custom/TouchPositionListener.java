package com.ixtavio.cmn.view.widget.custom;

/**
 * Records touch positions into the caller's array; see
 * com.ixtavio.cmn.ui.event.touch.TouchPositionListener.
 */
public class TouchPositionListener extends com.ixtavio.cmn.ui.event.touch.TouchPositionListener {

    public TouchPositionListener(int[] coords) {
        super(coords);
    }

    public TouchPositionListener(float[] coords) {
        super(coords);
    }
}
