package com.ixtavio.mobad.ad.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image view whose picture is drawn with rounded corners of the given radius (pixels).
 */
public class ScaledImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float cornerRadius;

    public ScaledImageView(Context context, int cornerRadius) {
        super(context);
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
