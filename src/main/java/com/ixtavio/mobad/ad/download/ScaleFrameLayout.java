/*
 * Keeps a fixed width-to-height ratio within configured bounds and scales its whole child tree in
 * proportion to its laid-out height. onMeasure clamps the offered size using ScaleConfig and
 * derives the other side from the ratio. onLayout then calls scaleTree, which multiplies the
 * children's fixed layout sizes and text sizes by the change in scale since the last pass; that
 * scale is remembered in a field. ScaleConfig holds the ratio and the width and height bounds.
 */
package com.ixtavio.mobad.ad.download;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;

public class ScaleFrameLayout extends FrameLayout {
    private final ScaleConfig config;

    public ScaleFrameLayout(Context context, ScaleConfig config) {
        super(context);
        this.config = config;
    }

    /**
     * The factor already applied to the children, relative to their sizes before the first pass;
     * it starts at 1, so the first pass applies the full factor.
     */
    private float scale = 1.0f;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Both offered sides are clamped into the config bounds before the ratio derives the other
        // side.
        int viewheight = config.clampHeight(height);
        int viewwidth = config.clampWidth(width);
        int viewheight2 = (int) (viewwidth / config.scale);
        int viewwidth2 = (int) (viewheight * config.scale);
        int widthSpec;
        int heightSpec;

        // An exact width, or a height that is not exact, lets width lead, giving height = clamped
        // width / ratio; for example, ratio 6.315 and a clamped width of 171 give (int)(171 /
        // 6.315) = 27. Only an exact height paired with a non-exact width lets height lead, giving
        // width = height * ratio.
        if (widthmode == MeasureSpec.EXACTLY || heightmode != MeasureSpec.EXACTLY) {
            // 传入的宽度系数值明确: 修正高度系数
            widthSpec = MeasureSpec.makeMeasureSpec(viewwidth, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(viewheight2, MeasureSpec.EXACTLY);
        } else {
            // 传入的高度系数值明确: 修正宽度系数
            widthSpec = MeasureSpec.makeMeasureSpec(viewwidth2, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(viewheight, MeasureSpec.EXACTLY);
        }
        // Both specs are EXACTLY, so the frame takes the computed size regardless of how much room
        // the parent offered.
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Scaling after super.onLayout ensures that getHeight in scaleTree reports the height just
        // laid out.
        scaleTree(this);

    }

    /**
     * Multiplies fixed widths and heights (anything other than MATCH_PARENT or WRAP_CONTENT) and
     * text sizes by scale, truncating sizes to int, then recurses into every descendant.
     */
    private void scaleView(View view, float scale) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int) (layoutParams.width * scale);
        }

        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (layoutParams.height * scale);
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to avoid a
            // second unit conversion.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }

        ViewGroup viewGroup = null;
        if (view instanceof ViewGroup) {
            viewGroup = (ViewGroup) view;
        }

        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                scaleView(viewGroup.getChildAt(i), scale);
            }
        }
    }

    private void scaleTree(ViewGroup viewGroup) {
        if (null== viewGroup) {
            return;
        }
        // The target scale is the current height over maxHeight; for example, maxHeight 27 and a
        // laid-out height of 54 px give 2.0.
        float newScale = (float) viewGroup.getHeight() / (float) config.maxHeight;
        final String TAG = decode(0, 8, 5776);
        // An unchanged height returns without touching the children, so repeated layouts do not
        // compound the scale.
        if (this.scale == newScale) {
            Logger.debug(TAG, decode(8, 23, 795));
            return;
        }

        Logger.debug(TAG, decode(23, 36, 8512) + viewGroup + decode(36, 45, 1072) + newScale);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Each pass multiplies values that the previous pass already scaled, so only the ratio
            // to the last factor is applied.
            scaleView(viewGroup.getChildAt(i), newScale / this.scale);
        }
        this.scale = newScale;
    }
    /**
     * 布局等比缩放的配置
     */
    public static class ScaleConfig {
        /**
         * The ratio is width divided by height; a value of zero or less falls back to 6.315.
         */
        public final float scale;

        /**
         * 最大Height
         */
        public final int maxHeight;

        /**
         * 最大Width
         */
        public final int maxWidth;

        /**
         *  最小Height
         */
        public final int minHeight;

        /**
         * 最小Width
         */
        public final int minWidth;

        public ScaleConfig(int maxWidth, int minWidth, float scale) {
            // Defaults are a ratio of 6.315 and a max width of 171; heights are derived by integer
            // truncation, so 171 / 6.315 gives a maxHeight of 27.
            this.scale = scale <= 0 ? 6.315f : scale;
            this.maxWidth = maxWidth > 0 ? maxWidth : 171;
            this.maxHeight = (int) (this.maxWidth / this.scale);

            // A minWidth outside (0, maxWidth] takes the maxWidth argument as passed; for example,
            // (200, 300, 0) gives minWidth 200 and minHeight (int)(200 / 6.315) = 31.
            this.minWidth = minWidth <= this.maxWidth && minWidth > 0 ? minWidth : maxWidth;
            this.minHeight = (int) (this.minWidth / this.scale);
        }

        /**
         * Values at or below the minimum return the minimum, values at or above the maximum return
         * the maximum, and anything between is returned unchanged.
         */
        public int clampWidth(int width) {
            if (width <= minWidth) {
                return minWidth;
            } else if (width >= this.maxWidth) {
                return this.maxWidth;
            }
            return width;
        }

        public int clampHeight(int height) {
            if (height <= minHeight) {
                return minHeight;
            } else if (height >= this.maxHeight) {
                return this.maxHeight;
            }
            return height;
        }

        @Override
        public String toString() {
            // Joins labels built by decode with maxHeight, maxWidth, minHeight and minWidth, in
            // that order.
            return decode(0, 7, 19770) + maxHeight + decode(7, 15, 16502) + maxWidth + decode(15, 23, 22845) + minHeight + decode(23, 31, 19650) + minWidth;
        }

        private static short[] encodedTable = { 19799, 19803, 19778, 19826, 19738, 19719, 19738, 16474, 16411, 16407,
                16398, 16417, 16470, 16459, 16470, 22801, 22864, 22868, 22867, 22901, 22813, 22784, 22813, 19694, 19631,
                19627, 19628, 19605, 19682, 19711, 19682};
        /**
         * Builds a string by XORing encodedTable entries start (inclusive) to end (exclusive) with
         * key; this is the nested class's own table.
         */
        private static String decode(int start, int end, int key) {
            char[] data = new char[end - start];
            for(int i = 0; i < end-start ;i++) {
                data[i] = (char)(encodedTable[i+start] ^ key);
            }
            return new String(data);
        }
    }
    private static short[] encodedTable = { 5827,5881,5866,5877,5830,5881,5877,5863,
            872, 882, 865, 894, 827, 885, 884, 879, 827, 888, 883, 890, 885, 892, 894, 8499, 8483, 8481, 8492, 8485, 8544, 8502, 8489,
            8485, 8503, 8544, 8573, 8544,1052,1091,1107,1105,1116,1109,1040,1037,1040};
    /**
     * Builds a string by XORing the outer encodedTable entries start (inclusive) to end
     * (exclusive) with key, one char per entry.
     */
    private static String decode(int start, int end, int key) {
        char[] data = new char[end - start];
        for(int i = 0; i < end-start ;i++) {
            data[i] = (char)(encodedTable[i+start] ^ key);
        }
        return new String(data);
    }
}
