package com.bykv.vk.openvk.core.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.bykv.vk.cache.utils.NetworkUtils;
import com.bykv.vk.openvk.core.AdConstants;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.event.AdEventLogger;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.widget.SSWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * View and screen helpers of the ad views and pages.
 */
public class CommonParams {
    private static final int SCREENSHOT_WIDTH = 200;

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dpToPxFloat(context, dp) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The device's and SDK's common fields of an event: system, model, screen, network, SDK version. */
    public static void fill(JSONObject json) throws JSONException {
        json.put("os", "Android");
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("os_api", Build.VERSION.SDK_INT);
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("sdk_version", AdConstants.SDK_VERSION);
        Context context = AppContextHolder.getContext();
        if (context != null) {
            json.put("package_name", context.getPackageName());
            json.put("screen_width", getScreenWidth(context));
            json.put("screen_height", getScreenHeight(context));
            json.put("network_type", NetworkUtils.getNetworkType(context));
        }
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static boolean isVisible(SSWebView view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The ad's label ("ad" and its source) where the ad gives one; else the layout's own text stays. */
    public static void bindAdLabel(TextView view, AdInfo ad) {
        if (view != null && ad != null && !TextUtils.isEmpty(ad.getAdLabel())) {
            view.setText(ad.getAdLabel());
        }
    }

    /** Widens the view's touch area by the given pixels on each side, through its parent. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** What the view shows, drawn into a bitmap; null before it has a size. */
    public static Bitmap captureBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Logs the page's screenshot (a JPEG, scaled to 200 px wide unless fullSize) as the ad's event. */
    public static void reportScreenshot(Context context, AdInfo ad, String tag, String label, Bitmap bitmap,
                                        boolean fullSize, int kind) {
        Bitmap image = bitmap;
        if (!fullSize && bitmap.getWidth() > SCREENSHOT_WIDTH) {
            image = Bitmap.createScaledBitmap(bitmap, SCREENSHOT_WIDTH,
                    Math.max(1, bitmap.getHeight() * SCREENSHOT_WIDTH / bitmap.getWidth()), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, out);
        JSONObject extra = new JSONObject();
        try {
            extra.put("kind", kind);
            extra.put("width", image.getWidth());
            extra.put("height", image.getHeight());
            extra.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (JSONException ignored) {
        }
        AdEventLogger.logCustomEvent(ad, tag, label, extra);
    }
}
