package com.zk.adengine.lk_view;

import android.graphics.Paint;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Moves the particles: each falls by the view's speed, drifts sideways within its spread and fades
 * out over the view's delay (in updates); faded particles are removed.
 */
public class ParticleEngine {
    private final Random random = new Random();

    public Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(255);
        return paint;
    }

    public void update(List<Particle> particles, ParticleView view) {
        float speed = view.speedExpr.getValue();
        float spread = view.spreadExpr.getValue();
        int fade = (int) Math.ceil(255f / Math.max(1f, view.delayExpr.getValue()));
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            int alpha = particle.paint.getAlpha() - fade;
            if (alpha <= 0) {
                iterator.remove();
                continue;
            }
            particle.paint.setAlpha(alpha);
            particle.x += (random.nextFloat() * 2 - 1) * spread;
            particle.y += speed;
            particle.dst.set((int) particle.x, (int) particle.y, (int) (particle.x + particle.width),
                    (int) (particle.y + particle.height));
        }
    }
}
