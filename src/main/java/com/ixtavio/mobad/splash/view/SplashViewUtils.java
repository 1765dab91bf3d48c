/*
 * Helpers shared by the splash views. They attach a child view only when it has no parent yet,
 * wire touch and click listeners that pass the tap coordinates to a callback, and pick sizes from
 * the screen width and aspect ratio. The aspect-ratio checks feed getDisplayScale and can also be
 * called on their own to choose layout values. Log tags and messages are read from the private
 * decode table instead of being written as literals.
 */
package com.ixtavio.mobad.splash.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.splash.view.callback.SplashViewCallback;

/**
 * Common utilities for splash views.
 */
public class SplashViewUtils {
    /**
     * Table read only through decode. Each string is a slice between a start and an end index,
     * with each entry XORed by a key passed in each call.
     */
    private static short[] encoded = {453, 482, 504, 489, 510, 479, 508, 480, 493, 511, 484, 424, 479, 508, 480, 493, 511, 484, 474, 485, 489, 507, 473, 504, 485, 480, 511, 6058, 6063, 6063, 6045, 6050, 6062, 6076, 6123, 6061, 6058, 6050, 6055, 6062, 6063, 6129, 6047, 6051, 6062, 6123, 6126, 6072, 6123, 6058, 6055, 6073, 6062, 6058, 6063, 6066, 6123, 6051, 6058, 6072, 6123, 6058, 6123, 6075, 6058, 6073, 6062, 6053, 6079, 6117, 5537, 5510, 5532, 5517, 5530, 5563, 5528, 5508, 5513, 5531, 5504, 5580, 5563, 5528, 5508, 5513, 5531, 5504, 5566, 5505, 5517, 5535, 5565, 5532, 5505, 5508, 5531, 3483, 3486, 3486, 3500, 3475, 3487, 3469, 3546, 3484, 3483, 3475, 3478, 3487, 3486, 3520, 3502, 3474, 3487, 3546, 3551, 3465, 3546, 3483, 3478, 3464, 3487, 3483, 3486, 3459, 3546, 3474, 3483, 3465, 3546, 3483, 3546, 3466, 3483, 3464, 3487, 3476, 3470, 3540};
    /**
     * Returns true only when the view was really attached. A null group or view gives false and
     * nothing is logged. A view that already has a parent, or an exception from addView, also
     * gives false, and both are logged instead of thrown.
     */
    public static boolean addViewSafely(ViewGroup viewGroup, View view) {
        boolean added = false;
        String str = decode(0, 27, 396);
        if (!(viewGroup == null || view == null)) {
            try {
                // Checking the parent first avoids the exception addView throws for a child that
                // already belongs to another parent. That case is logged at debug level instead.
                if (view.getParent() == null) {
                    viewGroup.addView(view);
                    added = true;
                } else {
                    Logger.debug(str, String.format(decode(27, 70, 6091), view));
                }
            } catch (Exception e) {
                Logger.warn(str, "", e);
            }
        }
        return added;
    }

    /**
     * Same contract as the two-argument overload, but passes the layout params through to addView.
     * It reads its tag and message from its own slices of the table.
     */
    public static boolean addViewSafely(ViewGroup viewGroup, View view, ViewGroup.LayoutParams layoutParams) {
        boolean added = false;
        String str = decode(70, 97, 5608);
        if (!(viewGroup == null || view == null)) {
            try {
                if (view.getParent() == null) {
                    viewGroup.addView(view, layoutParams);
                    added = true;
                } else {
                    Logger.debug(str, String.format(decode(97, 140, 3578), view));
                }
            } catch (Exception e) {
                Logger.warn(str, "", e);
            }
        }
        return added;
    }

    /**
     * Both listeners share one four-slot array, so the click callback gets where the latest
     * gesture went down and came up. The callback receives the same array instance on every click,
     * not a copy.
     */
    public static void setupClickListener(final View view, final ClickType clickType, final SplashViewCallback splashViewCallback) {
        if (view != null) {
            // Touch coordinates: down x, down y, up x, up y
            final int[] iArr = new int[4];
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // Actions 0 and 1 are MotionEvent ACTION_DOWN and ACTION_UP, and other actions
                    // such as moves are ignored. Slots 0 and 1 hold the down point and slots 2 and
                    // 3 the up point, truncated to int view-local pixels.
                    if (motionEvent.getAction() == 0 || 1 == motionEvent.getAction()) {
                        int action = motionEvent.getAction();
                        if (action != 0) {
                            if (action == 1) {
                                iArr[2] = (int) motionEvent.getX();
                                iArr[3] = (int) motionEvent.getY();
                            }
                        } else {
                            iArr[0] = (int) motionEvent.getX();
                            iArr[1] = (int) motionEvent.getY();
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view still does its
                    // normal click handling and the click listener below fires.
                    return false;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // With a null callback, clicks do nothing, but the touch listener is still
                    // installed.
                    if (splashViewCallback != null) {
                        splashViewCallback.onAdClick(view, iArr, clickType);
                    }
                }
            });
        }
    }

    /**
     * Returns 27 when either aspect check below matches, and 22 otherwise, including for a null
     * context.
     */
    public static int getDisplayScale(Context context) {
        if (context == null || !(isRatio211(context) || isTallScreen(context))) {
            return 22;
        }
        return 27;
    }

    public static int getScaledHeight(Context context) {
        if (context != null) {
            // Rounds width × 0.3778 to the nearest int by adding 0.5 before truncating. For
            // example, a width of 1080 gives 408.024 + 0.5, which truncates to 408.
            return (int) ((((float) DisplayUtils.getScreenWidth(context)) * 0.3778f) + 0.5f);
        }
        return 504;
    }

    public static boolean isRatio211(Context context) {
        // Exact float equality, so only a ratio that comes out as exactly this value counts.
        return 2.1111112f == DisplayUtils.getAspectRatio(context);
    }

    public static boolean isRatio20(Context context) {
        float aspectRatio = DisplayUtils.getAspectRatio(context);
        // True for either of two exact ratio values.
        return 2.0f == aspectRatio || 2.0370371f == aspectRatio;
    }

    public static boolean isTallScreen(Context context) {
        // Unlike the equality checks above, this is a threshold: any ratio at or above the value
        // counts.
        return 2.1666667f <= DisplayUtils.getAspectRatio(context);
    }

    // Decodes a string from the encoded table
    private static String decode(int i, int i2, int i3) {
        // Builds a string of end minus start characters, XORing each table entry from start onward
        // with the key.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
