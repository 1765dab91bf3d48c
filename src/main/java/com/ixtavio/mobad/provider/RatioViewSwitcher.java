/*
 * Keeps a ViewSwitcher at a fixed width-to-height ratio. onMeasure clamps the incoming sizes into
 * SizeConfig's bounds, then derives the other side from the ratio. Every size change is logged in
 * onSizeChanged and passed to dispatchBoundsChange. That method skips unchanged sizes and
 * otherwise calls the optional SizeChangeListener. SizeConfig fixes the bounds at construction, so
 * measuring depends only on it and the incoming specs.
 */
package com.ixtavio.mobad.provider;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.ixtavio.cmn.an.log.Logger;

/**
 * 固定比例自定义view
 */
public class RatioViewSwitcher extends ViewSwitcher {
    private final SizeConfig sizeConfig;
    /**
     * volatile, so a listener set on one thread is seen by whichever thread calls
     * dispatchBoundsChange.
     */
    private volatile SizeChangeListener listener;

    public RatioViewSwitcher(Context context, SizeConfig sizeConfig) {
        super(context);
        this.sizeConfig = sizeConfig;
    }

    /**
     * Public, so it can be called directly as well as from onSizeChanged. With no listener set,
     * only the log line is written.
     */
    public void dispatchBoundsChange(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // If both sides are unchanged, nothing is notified or logged here.
        if (newWidth == oldWidth && newHeight == oldHeight) {
            return;
        } else {
            if (listener != null) {
                listener.onSizeChange(newWidth, newHeight);
            }
            // Log text made from encodedChars ranges 0–25 placed around the four sizes. The tag
            // comes from range 25 to 33.
            String msg = encodedString(0, 4, 3999) + newWidth + encodedString(4, 9, 3636) + newHeight + encodedString(9, 17, 6660) + oldWidth + encodedString(17, 25, 5901) + oldHeight;
            Logger.log(encodedString(25, 33, 9951),msg);
        }
    }

    public void setSizeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = sizeConfig.clampHeight(heightSize);
        widthSize = sizeConfig.clampWidth(widthSize);
        // Both derived sizes are truncated to int. Each one is computed from the other side after
        // clamping.
        int newHeight = (int) (widthSize / sizeConfig.ratio);
        int newWidth = (int) (heightSize * sizeConfig.ratio);
        // Width leads whenever it is exact or height is not exact. Height leads only when height
        // alone is EXACTLY. Either way both resulting specs are EXACTLY.
        if (widthMode == MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // The base class runs first. Then the change is logged, and only then dispatched to the
        // listener.
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        String msg = encodedString(33, 51, -2606) + newWidth + encodedString(51, 56, -9850) + newHeight + encodedString(56, 64, -11097) + oldWidth + encodedString(64, 72, -14489) + oldHeight;
        Logger.log(encodedString(72, 80, -8848),msg);
        dispatchBoundsChange(newWidth, newHeight, oldWidth, oldHeight);
    }

    /**
     * Immutable bounds and ratio. The height limits are derived from the width limits, so all four
     * follow the same ratio.
     */
    public static class SizeConfig {
        public final int maxHeight;
        public final int maxWidth;
        public final int minHeight;
        public final int minWidth;
        public final float ratio;

        public SizeConfig(int maxWidth, int minWidth, float ratio) {
            // A ratio of zero or less falls back to 6.315. Without that, the divisions here and in
            // onMeasure would use an invalid ratio.
            this.ratio = ratio <= 0f ? 6.315f : ratio;
            this.maxWidth = maxWidth > 0 ? maxWidth : 171;//57 * 3
            // Truncated. With the defaults, 171 / 6.315 gives maxHeight 27.
            this.maxHeight = (int) (this.maxWidth / this.ratio);
            // A minWidth above maxWidth, or of zero or less, becomes maxWidth. In that case
            // minimum equals maximum and clampWidth always returns maxWidth.
            this.minWidth = (minWidth > this.maxWidth || minWidth <= 0) ? this.maxWidth : minWidth;
            this.minHeight = (int) (this.minWidth / this.ratio);
        }

        public int clampWidth(int width) {
            // The minimum is checked first. Since minWidth never exceeds maxWidth, the result
            // always lies within [minWidth, maxWidth].
            return width <= minWidth ? minWidth : (width >= maxWidth ? maxWidth : width);
        }

        public int clampHeight(int height) {
            // Same clamp for heights. For example, with heights 150 to 300, an input of 100
            // returns 150 and 500 returns 300.
            return height <= minHeight ? minHeight : (height >= maxHeight ? maxHeight : height);
        }

        @Override
        public String toString() {
            // Label text for each of the four bounds comes from encodedChars ranges 0–31.
            return encodedString(0, 7, 16447) + maxHeight + encodedString(7, 15, 16784) + maxWidth + encodedString(15, 23, 19607) + minHeight + encodedString(23, 31, 17103) + minWidth;
        }

        /**
         * Separate table for SizeConfig's toString labels, read by the nested encodedString.
         */
        private static short[] encodedChars = {16466, 16478, 16455, 16503, 16415, 16386, 16415, 16828, 16893, 16881, 16872, 16839, 16816, 16813, 16816, 19643, 19706, 19710, 19705, 19679, 19639, 19626, 19639, 17123, 17058, 17062, 17057, 17048, 17135, 17138, 17135};

        private static String encodedString(int start, int end, int xor) {
            char[] a = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                a[i] = (char) (encodedChars[i + start] ^ xor);
            }
            return new String(a);
        }
    }

    public interface SizeChangeListener {
        void onSizeChange(int width, int height);
    }

    /**
     * Table for the outer class's log text. Ranges 0–33 serve dispatchBoundsChange, and 33–80
     * serve onSizeChanged, which uses negative keys.
     */
    private static short[] encodedChars = {4072, 4031, 4002, 4031, 3608, 3676, 3604, 3593, 3604, 6696, 6763, 6760, 6752, 6771, 6692, 6713, 6692, 5921, 5986, 5985, 5993, 5989, 5933, 5936, 5933, 9900, 9896, 9910, 9899, 9916, 9911, 9914, 9901, -2627, -2628, -2687, -2629, -2648, -2633, -2671, -2630, -2637, -2628, -2635, -2633, -2634, -2574, -2651, -2574, -2577, -2574, -9814, -9746, -9818, -9797, -9818, -11125, -11064, -11061, -11069, -11056, -11129, -11110, -11129, -14517, -14584, -14581, -14589, -14577, -14521, -14502, -14521, -8957, -8953, -8935, -8956, -8941, -8936, -8939, -8958};

    // XOR-decodes the characters [start, end) of encodedChars
    private static String encodedString(int start, int end, int xor) {
        // Returns end minus start chars, each encodedChars[start+i] XOR xor.
        char[] a = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            a[i] = (char) (encodedChars[i + start] ^ xor);
        }
        return new String(a);
    }
}
