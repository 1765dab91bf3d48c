/*
 * Builds the unstarted Animator objects that the splash views play: entrance and appear sets, a
 * looping shine sweep, a looping ring pulse, a two-pass ring hide, a horizontal shake and a
 * looping hand wobble. Property names come from decodeString slices of one shared table, and
 * timing curves are PathInterpolatorCompat cubic Béziers. Several builders read the target's
 * current position or size while building, so the animator reflects the layout at that moment, and
 * a caller that caches it keeps those values. Looping animations repeat INFINITE times and run
 * until a caller ends them.
 */
package com.ixtavio.mobad.ad.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ad.banner.RingImageView;

public class SplashAnimations {
    // Decodes an XOR-encoded slice of encodedStrings.
    private static String decodeString(int start, int end, int xorKey) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(chars);
    }

    /**
     * Shared character table; each property name is a slice of it decoded with a per-call key, and
     * some slices are read by more than one builder.
     */
    private static short[] encodedStrings = {5687, 5690, 5670, 5694, 5687, 3975, 3991, 3989, 3992, 3985, 4012, 7170, 7186, 7184, 7197, 7188, 7208, 2954, 9099, 4604, 4593, 4589, 4597, 4604, 2562, 2575, 2579, 2571, 2562, 9752, 9749, 9737, 9745, 9752, 7620, 7636, 7638, 7643, 7634, 7663, 7489, 7505, 7507, 7518, 7511, 7531, 1586, 1599, 1571, 1595, 1586, 2513, 2036, 2025, 2034, 2023, 2034, 2031, 2025, 2024};

    public static Animator createEntranceAnimator(final View target) {
        // A 250 ms hold at 0 on the same property that the next step fades from 0 to 1, so it
        // works as a pause before the target appears.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(target,
                decodeString(0, 5, 5718), 0f, 0f);
        fadeIn.setDuration(250L);

        float startY = target.getY();
        // getHeight is an int, so half of it is floored before it is added. Example: getY() 400
        // and height 96 give endY 448, so the target rises 48 px back to 400.
        float endY = startY + target.getHeight() / 2;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(decodeString(5, 11, 4084), 0.5f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(decodeString(11, 17, 7281), 0.5f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(decodeString(0, 5, 5718), 0f, 1f);
        PropertyValuesHolder yPos = PropertyValuesHolder.ofFloat(decodeString(17, 18, 3059), endY, startY);
        ObjectAnimator appear = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, alpha, yPos);
        appear.setDuration(267L);

        // Fast start and slow settle: control points (0.3, 0) and (0.1, 1).
        Interpolator interpolator = PathInterpolatorCompat.create(0.3f, 0f, 0.1f, 1f);
        appear.setInterpolator(interpolator);

        AnimatorSet set = new AnimatorSet();
        // 517 ms in total: the 250 ms hold, then the 267 ms appear.
        set.playSequentially(fadeIn, appear);
        return set;
    }

    public static Animator createShineSweepAnimator(RelativeLayout container) {
        // Clears the container first, so any earlier shine or other child is removed and only one
        // shine image remains.
        container.removeAllViews();

        Context ctx = container.getContext();
        int shineWidth = DisplayUtils.dpToPx(ctx, 141f);
        RelativeLayout.LayoutParams shineParams = new RelativeLayout.LayoutParams(shineWidth, RelativeLayout.LayoutParams.MATCH_PARENT);

        ImageView shineView = new ImageView(ctx);
        shineView.setImageResource(R.drawable.opos_mob_btn_splash);
        shineView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts invisible; the second values holder below, 1 to 1, keeps it at 1 while the sweep
        // runs.
        shineView.setAlpha(0f);
        container.addView(shineView, shineParams);

        Interpolator interpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f);
        // Sweeps from fully left of the container (-141dp) to its right edge; the width is read
        // now, so a later resize does not move the end point.
        PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat(decodeString(18, 19, 9203), -shineWidth, container.getWidth());
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(decodeString(19, 24, 4509), 1f, 1f);
        ObjectAnimator shineAnim = ObjectAnimator.ofPropertyValuesHolder(shineView, translateX, alpha);
        shineAnim.setDuration(1217L);
        shineAnim.setInterpolator(interpolator);
        // The 217 ms delay comes only before the first pass; ValueAnimator repeats run back to
        // back without it, each pass lasting 1217 ms.
        shineAnim.setStartDelay(217L);
        shineAnim.setRepeatCount(ValueAnimator.INFINITE);
        return shineAnim;
    }

    public static Animator createRingPulseAnimator(final RingImageView ringView) {
        Context ctx = ringView.getContext();
        Interpolator interpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f);

        // Fade over one 920 ms cycle: 0.5 to 1 in 450 ms, 1 to 0 in 400 ms, then held at 0 for 70
        // ms; 450 + 400 + 70 matches the set duration.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(ringView,
                decodeString(24, 29, 2659), 1f, 1f);
        KeyframeEvaluator alphaEvaluator = new KeyframeEvaluator();
        alphaEvaluator.addSegment(new KeyframeSegment(interpolator, 0.5f, 1f), 450L);
        alphaEvaluator.addSegment(new KeyframeSegment(interpolator, 1f, 0f), 400L);
        alphaEvaluator.addSegment(new KeyframeSegment(interpolator, 0f, 0f), 70L);
        alphaAnim.setEvaluator(alphaEvaluator);
        alphaAnim.setDuration(920L);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);

        // Band width over the same cycle: it shrinks from 30dp to 0 in 450 ms, stays at 0 for 400
        // ms, then holds the full 30dp for the last 70 ms, so it snaps back while the ring is
        // faded out.
        int thickness = DisplayUtils.dpToPx(ctx, 30f);
        ValueAnimator widthAnim = ValueAnimator.ofFloat((float) thickness, (float) thickness);
        KeyframeEvaluator widthEvaluator = new KeyframeEvaluator();
        final float initialWidth = thickness;
        widthEvaluator.addSegment(new KeyframeSegment(interpolator, initialWidth, 0f), 450L);
        widthEvaluator.addSegment(new KeyframeSegment(interpolator, 0f, 0f), 400L);
        widthEvaluator.addSegment(new KeyframeSegment(interpolator, initialWidth, initialWidth), 70L);

        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Truncated to whole pixels because setRingWidth takes an int.
                int value = ((Float) animation.getAnimatedValue()).intValue();
                ringView.setRingWidth(value);
            }
        });
        widthAnim.setEvaluator(widthEvaluator);
        widthAnim.setDuration(920L);
        widthAnim.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet set = new AnimatorSet();
        // Both use the 920 ms cycle, so the fade and the width stay in step on every repeat.
        set.playTogether(alphaAnim, widthAnim);
        return set;
    }

    public static Animator createExitAnimator(View target) {
        // Same shape as the entrance set without the vertical move: a 250 ms hold at 0, then a
        // scale up from 0.5 and a fade in over 267 ms.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(target,
                decodeString(29, 34, 9849), 0f, 0f);
        fadeOut.setDuration(250L);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(decodeString(34, 40, 7607), 0.5f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(decodeString(40, 46, 7474), 0.5f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(decodeString(29, 34, 9849), 0f, 1f);
        ObjectAnimator scaleOut = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, alpha);
        scaleOut.setDuration(267L);

        Interpolator interpolator = PathInterpolatorCompat.create(0.3f, 0f, 0.1f, 1f);
        scaleOut.setInterpolator(interpolator);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeOut, scaleOut);
        return set;
    }

    public static Animator createRingHideAnimator(final RingImageView ringView) {
        Context ctx = ringView.getContext();
        int ringWidth = DisplayUtils.dpToPx(ctx, 28f);
        Interpolator interpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f);

        // Sequence: the band shrinks from 28dp to 0 in 333 ms, fades out in 167 ms, pauses 83 ms,
        // then both steps repeat; 1083 ms in total, played once.
        ValueAnimator widthShrink1 = ValueAnimator.ofInt(ringWidth, 0);
        widthShrink1.setDuration(333L);
        widthShrink1.setInterpolator(interpolator);
        widthShrink1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Resets alpha to 1 on every frame, because the fade before the second shrink
                // leaves the ring at 0, and that shrink would otherwise be invisible.
                ringView.setAlpha(1f);
                ringView.setRingWidth((Integer) animation.getAnimatedValue());
            }
        });

        ObjectAnimator alphaFade1 = ObjectAnimator.ofFloat(ringView,
                decodeString(46, 51, 1619), 1f, 0f);
        alphaFade1.setDuration(167L);
        alphaFade1.setInterpolator(interpolator);

        // A 0 to 0 int animator with no listener; it only adds an 83 ms gap to the sequence.
        ValueAnimator pause = ValueAnimator.ofInt(0, 0);
        pause.setDuration(83L);
        pause.setInterpolator(interpolator);

        ValueAnimator widthShrink2 = ValueAnimator.ofInt(ringWidth, 0);
        widthShrink2.setDuration(333L);
        widthShrink2.setInterpolator(interpolator);
        widthShrink2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ringView.setAlpha(1f);
                ringView.setRingWidth((Integer) animation.getAnimatedValue());
            }
        });

        ObjectAnimator alphaFade2 = ObjectAnimator.ofFloat(ringView,
                decodeString(46, 51, 1619), 1f, 0f);
        alphaFade2.setDuration(167L);
        alphaFade2.setInterpolator(interpolator);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(widthShrink1, alphaFade1, pause, widthShrink2, alphaFade2);
        return set;
    }

    public static Animator createShakeAnimator(View target) {
        Interpolator interpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f);
        int offset10 = DisplayUtils.dpToPx(target.getContext(), 10f);
        int offset5 = DisplayUtils.dpToPx(target.getContext(), 5f);
        int offset3 = DisplayUtils.dpToPx(target.getContext(), 3f);
        // X is read now; the offsets are relative to this position, and the last slide returns
        // there. Example: if dpToPx gives 30, 15 and 9 px, the path is x, x+30, x-30, x+15, x-9,
        // x.
        float originalX = target.getX();

        ObjectAnimator slide1 = ObjectAnimator.ofFloat(target,
                decodeString(51, 52, 2473),
                originalX, originalX + offset10);
        slide1.setDuration(167L);
        slide1.setInterpolator(interpolator);

        ObjectAnimator slide2 = ObjectAnimator.ofFloat(target,
                decodeString(51, 52, 2473),
                originalX + offset10, originalX - offset10);
        slide2.setDuration(133L);
        slide2.setInterpolator(interpolator);

        ObjectAnimator slide3 = ObjectAnimator.ofFloat(target,
                decodeString(51, 52, 2473),
                originalX - offset10, originalX + offset5);
        slide3.setDuration(100L);
        slide3.setInterpolator(interpolator);

        ObjectAnimator slide4 = ObjectAnimator.ofFloat(target,
                decodeString(51, 52, 2473),
                originalX + offset5, originalX - offset3);
        slide4.setDuration(83L);
        slide4.setInterpolator(interpolator);

        ObjectAnimator slide5 = ObjectAnimator.ofFloat(target,
                decodeString(51, 52, 2473),
                originalX - offset3, originalX);
        slide5.setDuration(67L);
        slide5.setInterpolator(interpolator);

        AnimatorSet set = new AnimatorSet();
        // Each swing is smaller and shorter than the last: 167, 133, 100, 83 and 67 ms, 550 ms in
        // all.
        set.playSequentially(slide1, slide2, slide3, slide4, slide5);
        return set;
    }

    public static Animator createWobbleAnimator(View target) {
        Context ctx = target.getContext();
        // Changes the target's pivot as soon as the animator is built, not when it starts.
        target.setPivotX(DisplayUtils.dpToPx(ctx, 60f));
        target.setPivotY(DisplayUtils.dpToPx(ctx, 60f));

        Interpolator interpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(target,
                decodeString(52, 60, 1926), 0f, 0f);

        KeyframeEvaluator rotator = new KeyframeEvaluator();
        // Damped swing in degrees: 0, 30, -25, 15, -10, 5, 0, then a 617 ms rest; the segments add
        // up to 1668 ms per loop.
        rotator.addSegment(new KeyframeSegment(interpolator, 0f, 30f), 250L);
        rotator.addSegment(new KeyframeSegment(interpolator, 30f, -25f), 217L);
        rotator.addSegment(new KeyframeSegment(interpolator, -25f, 15f), 167L);
        rotator.addSegment(new KeyframeSegment(interpolator, 15f, -10f), 167L);
        rotator.addSegment(new KeyframeSegment(interpolator, -10f, 5f), 133L);
        rotator.addSegment(new KeyframeSegment(interpolator, 5f, 0f), 117L);
        rotator.addSegment(new KeyframeSegment(interpolator, 0f, 0f), 617L);

        rotate.setEvaluator(rotator);
        rotate.setDuration(rotator.getTotalDuration());
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        return rotate;
    }

}
