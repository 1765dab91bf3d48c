/*
 * Static helpers that load bitmaps from file paths, wrap them in drawables, and build small tag
 * and tip TextViews. Every loader returns null for an empty path and catches any Throwable,
 * logging it and returning null, so callers only need a null check. loadDrawable chains loadBitmap
 * and toDrawable. addTagView uses loadDrawable for an image tag, falls back to a coloured text
 * tag, and adds the result to a non-null parent.
 */
package com.ixtavio.mobad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.bitmap.BitmapUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ui.data.AdData3;

/**
 * @Description: 位图帮助类
 */
public class BitmapHelper {
    /**
     * Character data for decode. Each slice is read with the key given at its own call site.
     */
    private static short[] ENCODED = {6617, 6632, 6624, 6653, 6625, 6636, 6649, 6632, 6616, 6649, 6628, 6625, 6654, 5554,
            5507, 5515, 5526, 5514, 5511, 5522, 5507, 5555, 5522, 5519, 5514, 5525, 8082, 8183, 8183, 8183, 8183, 8183,
            8183, 1900, 1902, 1919, 1863, 1892, 1900, 1892, 1871, 1913, 1898, 1916, 1898, 1897, 1895, 1902, 1846, 1393,
            1386, 1395, 1395, 3476, 3493, 3501, 3504, 3500, 3489, 3508, 3493, 3477, 3508, 3497, 3500, 3507, 9974, 9958,
            9873, 9956, 9952, 9956, 9952, 9956, 9952, 3697, 3648, 3656, 3669, 3657, 3652, 3665, 3648, 3696, 3665, 3660,
            3657, 3670};

    /**
     * Rebuilds a string by XOR-ing each entry of ENCODED[start, end) with key. The indices must
     * stay within the table.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            out[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(out);
    }

    /**
     * 加载位图
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        if (!StringUtils.isEmpty(path)) {
            try {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded. Errors
                // such as OutOfMemoryError are caught, because the catch takes any Throwable.
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Throwable e) {
                Logger.error(decode(0, 13, 6541), "", e);
            }
        }
        return bitmap;
    }

    /**
     * 加载位图并按宽度等比缩放
     */
    public static Bitmap loadScaledBitmap(String path, int containerWidth, int containerHeight) {
        Bitmap bitmap = null;
        if (!StringUtils.isEmpty(path)) {
            try {
                Bitmap rawBitmap = BitmapUtils.loadBitmap(path, containerWidth, containerHeight);
                // The target height keeps the aspect ratio at the container width. A 540 by 300
                // bitmap in a 1080-wide container gives 300 × 1080 / 540 = 600, truncated by
                // integer division. containerHeight only bounds the initial load. If the load
                // returns null, getHeight throws, and the catch turns that into a null result.
                bitmap = BitmapUtils.scaleBitmap(rawBitmap, containerWidth,
                        rawBitmap.getHeight() * containerWidth / rawBitmap.getWidth(), 1);
            } catch (Throwable e) {
                Logger.error(decode(13, 26, 5606), "", e);
            }
        }
        return bitmap;
    }

    /**
     * 按指定尺寸加载位图
     */
    public static Bitmap loadThumbnail(String path, int width, int height) {
        Bitmap bitmap = null;
        if (!StringUtils.isEmpty(path)) {
            try {
                // Both scaling and sampling are left to BitmapUtils.loadScaledBitmap with the
                // requested width and height.
                bitmap = BitmapUtils.loadScaledBitmap(path, width, height);
            } catch (Throwable e) {
                Logger.error(decode(75, 88, 3621), "", e);
            }
        }
        return bitmap;
    }

    public static BitmapDrawable toDrawable(Context ctx, Bitmap bitmap) {
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            // The Resources constructor sets the drawable's density from the context. The
            // single-argument fallback is used when ctx is null or the API level is below 15.
            if (Build.VERSION.SDK_INT >= 15 && ctx != null) {
                drawable = new BitmapDrawable(ctx.getResources(), bitmap);
            } else {
                drawable = new BitmapDrawable(bitmap);
            }
        }
        return drawable;
    }

    public static Drawable loadDrawable(Context ctx, String path) {
        Bitmap bitmap = loadBitmap(path);
        Drawable drawable = null;
        if (bitmap != null) {
            drawable = toDrawable(ctx, bitmap);
        }
        return drawable;
    }

    /**
     * 配置角标视图，并添加到容器
     */
    public static final View addTagView(AdData3 ad, ViewGroup parent, ViewGroup.LayoutParams params) {
        // A null parent means nothing is created or added.
        if (parent == null) {
            return null;
        }

        Context ctx = parent.getContext();
        TextView txtTip = new TextView(ctx);
        txtTip.setPadding(DisplayUtils.dpToPx(ctx, 4), DisplayUtils.dpToPx(ctx, 2)
                , DisplayUtils.dpToPx(ctx, 4), DisplayUtils.dpToPx(ctx, 2));
        txtTip.setTextColor(Color.parseColor(decode(26, 33, 8113)));
        txtTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        txtTip.setGravity(Gravity.CENTER);
        txtTip.setMaxEms(6);
        txtTip.setEllipsize(TextUtils.TruncateAt.END);
        txtTip.setSingleLine();
        txtTip.setVisibility(View.GONE);
        // When the caller supplies params, the branches below write width and height directly into
        // that object.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With no ad, or with tags disabled, the tag view is still added, but it stays GONE.
        if (ad != null && ad.tagEnabled) {
            Drawable drawable = null;
            if (ad.tagImage != null && !StringUtils.isEmpty(ad.tagImage.path)) {
                drawable = BitmapHelper.loadDrawable(ctx, ad.tagImage.path);
            }

            // This string is built only for the debug log that follows. It holds the drawable's
            // toString output or a decoded fallback.
            String text = decode(33, 49, 1803) + (drawable != null ? drawable : decode(49, 53, 1311));
            Logger.debug(decode(53, 66, 3520), text);
            if (drawable != null) {
                // 有图片时以图片作为角标
                GradientDrawable bg = new GradientDrawable();
                // Black at alpha 0x26 (about 15%) with a 9px radius. The LayerDrawable draws this
                // first and the tag image on top, at a fixed size of 26dp by 12dp.
                bg.setColor(0x26000000);
                bg.setCornerRadius(9.0f);
                setBackgroundCompat(txtTip, new LayerDrawable(new Drawable[]{bg, drawable}));
                params.width = DisplayUtils.dpToPx(ctx, 26);
                params.height = DisplayUtils.dpToPx(ctx, 12);
            } else {
                GradientDrawable bg = new GradientDrawable();
                // A text tag gets a parsed colour and a 5px radius, and it wraps its content. The
                // text is only set when tagText is non-empty.
                bg.setColor(Color.parseColor(decode(66, 75, 9941)));
                bg.setCornerRadius(5.0f);
                setBackgroundCompat(txtTip, bg);

                if (!TextUtils.isEmpty(ad.tagText)) {
                    txtTip.setText(ad.tagText);
                }
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            txtTip.setVisibility(View.VISIBLE);
        }

        parent.addView(txtTip, params);
        return txtTip;
    }

    /**
     * 创建提示视图
     */
    public static final TextView createTipView(Context context) {
        TextView textView = new TextView(context);
        // Passing 9dp already converted to pixels with COMPLEX_UNIT_PX sizes the text by density
        // only, so the user's font scale setting does not change it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(context, 9));
        textView.setTextColor(0xffffffff);
        textView.setPadding(DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 3)
                , DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 3));
        textView.setBackground(context.getResources().getDrawable(R.drawable.opos_mob_drawable_txt_tips_bg));
        return textView;
    }

    /**
     * 设置背景
     */
    public static void setBackgroundCompat(View view, Drawable background) {
        if (view != null && background != null) {
            // View.setBackground exists from API 16; older versions fall back to
            // setBackgroundDrawable. A null view or background leaves everything unchanged.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }
}
