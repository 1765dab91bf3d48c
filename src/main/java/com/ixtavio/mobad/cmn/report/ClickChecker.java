package com.ixtavio.mobad.cmn.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixtavio.cmn.an.bitmap.BitmapUtils;
import com.ixtavio.mobad.model.AdDataConverter;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.ui.BitmapHelper;

import java.util.List;

/**
 * What the ad views ask before taking a click, and the images and texts they put on their parts.
 */
public final class ClickChecker {

    private ClickChecker() {
    }

    /** A click on the given part is taken only for an ad with a material to act on. */
    public static boolean isClickable(AdItemData adItem, ClickType type) {
        return type != null && firstMaterial(adItem) != null;
    }

    public static boolean canClick(AdItemData adItem, ClickType type) {
        return isClickable(adItem, type);
    }

    /** The action button's text of the ad's first material. */
    public static String getLabel(Context context, AdItemData adItem, boolean useDefaultText) {
        return AdDataConverter.resolveButtonText(context, firstMaterial(adItem), useDefaultText);
    }

    public static String getActionText(Context context, AdItemData adItem, boolean useDefaultText) {
        return getLabel(context, adItem, useDefaultText);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /** Shows the ad mark as the view's background. */
    public static void applyMark(View view, Drawable mark) {
        if (view != null) {
            view.setBackground(mark);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** The cached image file scaled to the given size. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        return BitmapUtils.loadScaledBitmap(path, width, height);
    }

    /** The cached image file sampled down near the given size. */
    public static Bitmap loadBitmap(String path, int width, int height) {
        return BitmapUtils.loadBitmap(path, width, height);
    }

    public static Drawable loadDrawable(Context context, String path) {
        return BitmapHelper.loadDrawable(context, path);
    }

    public static Drawable getDrawable(Context context, String path) {
        return loadDrawable(context, path);
    }

    private static MaterialData firstMaterial(AdItemData adItem) {
        List<MaterialData> materials = adItem != null ? adItem.getMaterialDataList() : null;
        return materials != null && !materials.isEmpty() ? materials.get(0) : null;
    }
}
