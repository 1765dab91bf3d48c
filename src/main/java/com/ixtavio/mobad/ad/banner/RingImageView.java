package com.ixtavio.mobad.ad.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * An image drawn only inside a ring: the ring's outer diameter is ringSize, centred in the view,
 * and its thickness ringWidth (animated for the pulse of the splash hints).
 */
public class RingImageView extends ImageView {
    private final Path clip = new Path();
    private int ringSize;
    private int ringWidth;

    public RingImageView(Context context) {
        super(context);
    }

    public void setRingSize(int ringSize) {
        this.ringSize = ringSize;
        invalidate();
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ringSize <= 0 || ringWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = ringSize / 2f;
        float inner = Math.max(0f, outer - ringWidth);
        clip.reset();
        clip.setFillType(Path.FillType.EVEN_ODD);
        clip.addCircle(cx, cy, outer, Path.Direction.CW);
        clip.addCircle(cx, cy, inner, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
