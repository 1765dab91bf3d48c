package com.ixtavio.mobad.cmn.jump;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialFileData;

/**
 * The base of the banner templates: the item shown, its ad mark, the touch points of the last
 * click, and the layout a template builds once.
 */
public abstract class BaseView {
    protected final Context context;
    protected AdItemData adItemData;
    protected View markView;
    protected TextView titleLabel;
    protected Drawable defaultMark;
    protected Drawable markDrawable;
    protected final int[] touchPoints = new int[4];

    public BaseView(Context context) {
        this.context = context;
        GradientDrawable mark = new GradientDrawable();
        mark.setColor(Color.argb(0x66, 0, 0, 0));
        mark.setCornerRadius(5.0f);
        this.defaultMark = mark;
    }

    /** Builds the template's views. */
    protected void initLayout() {
        buildLayout();
    }

    public abstract void buildLayout();

    public abstract void onStop();

    public abstract void clear();

    /** The template's views are going away; subclasses release theirs. */
    public void markDestroyed() {
        markDrawable = null;
    }

    /** The item's own label icon, for a mark type the template has no picture for. */
    protected Drawable getFallbackMarkDrawable(AdItemData data) {
        MaterialFileData icon = data != null ? data.getAdLabelIcon() : null;
        return icon != null ? ClickChecker.loadDrawable(context, icon.getUrl()) : null;
    }

    /** Drops the view's picture and background. */
    protected void clearView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        view.setBackground(null);
    }

    /** Clears every child, then takes them all out. */
    protected void clearViewGroup(ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearViewGroup((ViewGroup) child);
            } else {
                clearView(child);
            }
        }
        group.removeAllViews();
    }
}
