package com.zk.adengine.lk_view;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One particle: its position, size, drawn rectangle and paint (whose alpha fades it out).
 */
public class Particle {
    public float x;
    public float y;
    public float width;
    public float height;
    public Rect dst;
    public Paint paint;
}
