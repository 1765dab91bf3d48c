/*
 * Answers geometric questions about where a view sits on screen: whether it overlaps a display
 * cutout or a 79-pixel band along the top edge. It also reports whether the screen is on. Each
 * overlap check turns the view into a screen-space RectF through getViewRect and tests it with
 * RectF.intersects inside isRectOverlapView. The band is built from the rotation and screen size
 * that DisplayUtils reports, and on API 28 and newer isInTopBarTouch uses the window's real cutout
 * rectangles instead.
 */
package com.ixtavio.cmn.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.PowerManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.app.pkg.PackageUtils;

import java.util.List;

public class ScreenTouchHelper {

    private static short[] encodedChars = {2931, 2929, 2912, 2882, 2941, 2929, 2915, 2887, 2935, 2918, 2929, 2929,
            2938, 2904, 2939, 2935, 2933, 2912, 2941, 2939, 2938, 2857, 3734, 3725, 3732, 3732, 4782, 4785, 4777, 4795,
            4780, 2959, 2965, 3014, 2965, 2949, 2964, 2947, 2947, 2952, 2985, 2952, 3014, 3035, 3014, 3163, 3140, 3144,
            3162, 3085, 3139, 3138, 3161, 3085, 3166, 3141, 3138, 3162, 3139, 6960, 6954, 6938, 6966, 6966, 6973, 6960,
            6967, 6968, 6957, 6972, 6928, 6967, 6923, 6972, 6970, 6957, 7033, 6955, 6972, 6970, 6957, 7012, 9017, 9059,
            9084, 9072, 9058, 9013, 9000};

    private static final String tag = ScreenTouchHelper.class.getSimpleName();

    // XORs the encoded chars in [offset, count) with the key.
    private static String decode(int offset, final int count, final int key) {

        final char[] charBuf = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charBuf[i] = (char) (ScreenTouchHelper.encodedChars[offset + i] ^ key);
        }
        return new String(charBuf);
    }

    /**
     * Offsets the view's size by its on-screen origin: a 200×50 view at (100, 40) gives (100, 40,
     * 300, 90). Returns null if the lookup throws, and isRectOverlapView treats that as no
     * overlap.
     */
    private static final RectF getViewRect(View view) {
        RectF rectf = null;
        try {
            // The -1 seeds are overwritten by getLocationOnScreen; if that call throws, the rect
            // is never built.
            int[] locations = {-1, -1};
            view.getLocationOnScreen(locations);
            rectf = new RectF(locations[0], locations[1], locations[0] + view.getWidth(), locations[1] + view.getHeight());
        } catch (Exception e) {
            Logger.verbose(tag, "", e);
        }
        Logger.debug(tag, decode(0, 22, 2836) + (rectf != null ? rectf.toString() : decode(22, 26, 3832)));
        return rectf;
    }

    public static final boolean isScreenOn(Context ctx) {

        // Defaults to true, so a null context, a missing PowerManager or an exception all report
        // the screen as on.
        boolean result = true;
        if (ctx != null) {
            try {
                PowerManager pm = (PowerManager) ctx.getSystemService(decode(26, 31, 4830));
                if (pm != null) {

                    // API 20 and up uses isInteractive; older releases fall back to isScreenOn.
                    if (Build.VERSION.SDK_INT >= 20) {
                        result = pm.isInteractive();
                    } else {
                        result = pm.isScreenOn();
                    }
                }
            } catch (Exception e) {
                Logger.verbose(tag, "", e);
            }
        }
        Logger.debug(tag, decode(31, 45, 3046) + result);
        return result;
    }

    public static final boolean isInTopBarTouch(Context context, View view) {
        boolean result = false;
        if (context != null && view != null) {
            // Only a view that is in touch mode and currently shown can match; otherwise false is
            // returned before any geometry is computed.
            if (!view.isInTouchMode()) {
                return result;
            }
            if (!view.isShown()) {
                Logger.debug(tag, decode(45, 59, 3117));
                return result;
            }

            // From API 28 the result rests only on the cutout's bounding rects, and the band below
            // is not used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return isOverlapCutout(view);
            }

            // Below API 28 the band is tested only when PackageUtils reports a cutout for this
            // view.
            boolean hasDisplayCutout = PackageUtils.hasDisplayCutout(context, view);
            if (!hasDisplayCutout) {
                return result;
            }

            // 79px strip along the physical top edge for the current rotation
            RectF area = null;
            int orientation = DisplayUtils.getRotation2(context);

            // Cases are the rotation in degrees, and any other value leaves area null so
            // isRectOverlapView returns false. At rotation 0 on a 1080-wide screen the area is (0,
            // 0, 1080, 79), so a view spanning y 40–90 overlaps it.
            switch (orientation) {
                case 0:
                    area = new RectF(0, 0, DisplayUtils.getScreenWidth(context), 79);
                    break;
                case 90:
                    area = new RectF(0, 0, 79, DisplayUtils.getScreenWidth(context));
                    break;
                case 180:
                    area = new RectF(0, DisplayUtils.getScreenHeight(context) - 79, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
                    break;
                case 270:
                    area = new RectF(DisplayUtils.getScreenHeight(context) - 79, 0, DisplayUtils.getScreenHeight(context), DisplayUtils.getScreenWidth(context));
                    break;
                default:
                    break;
            }

            if (isRectOverlapView(area, view)) {
                return true;
            }
        }
        return result;
    }

    /**
     * Returns true only when both arguments are non-null and the view's screen rect intersects the
     * area; a throw during the lookup is logged and counts as no overlap. The area and view are
     * logged whatever the outcome.
     */
    public static final boolean isRectOverlapView(RectF area, View view) {
        boolean result = false;
        if (view != null && area != null) {
            try {
                RectF viewRect = getViewRect(view);
                // RectF.intersects uses strict comparisons, so a view whose top sits exactly at y
                // = 79 does not overlap a band that ends at 79.
                if (viewRect != null && RectF.intersects(area, viewRect)) {
                    result = true;
                }
            } catch (Exception e) {
                Logger.verbose(tag, "", e);
            }
        }

        Logger.debug(tag, decode(59, 82, 7001) + area + decode(82, 89, 8981) + view);

        return result;
    }

    /**
     * Unlike isInTopBarTouch, this applies no touch-mode, visibility or cutout check; the band
     * always starts at (0, 0) and is 79 pixels tall.
     */
    public static final boolean isInTopBarArea(Context context, View view) {
        boolean result = false;
        if (context != null && view != null) {

            RectF area = null;
            int orientation = DisplayUtils.getRotation2(context);

            // Rotations 0 and 180 make the band as wide as the screen width, and 90 and 270 as
            // wide as the screen height; any other value leaves area null and yields false.
            switch (orientation) {
                case 0:
                    area = new RectF(0, 0, DisplayUtils.getScreenWidth(context), 79);
                    break;
                case 90:
                    area = new RectF(0, 0, DisplayUtils.getScreenHeight(context), 79);
                    break;
                case 180:
                    area = new RectF(0, 0, DisplayUtils.getScreenWidth(context), 79);
                    break;
                case 270:
                    area = new RectF(0, 0, DisplayUtils.getScreenHeight(context), 79);
                    break;
                default:
                    break;
            }

            if (isRectOverlapView(area, view)) {
                return true;
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static final boolean isOverlapCutout(View view) {
        // A view that is not attached to a window has no root insets, which gives false.
        WindowInsets insets = view.getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return false;
        }
        List<Rect> rects = cutout.getBoundingRects();
        if (rects == null || rects.size() <= 0) {
            return false;
        }
        // Returns true as soon as any one cutout rectangle overlaps the view; each Rect is
        // converted to a RectF for the shared intersection test.
        for (Rect rect : rects) {
            if (isRectOverlapView(new RectF(rect), view)) {
                return true;
            }
        }
        return false;
    }
}
