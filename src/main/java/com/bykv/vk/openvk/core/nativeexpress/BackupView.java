package com.bykv.vk.openvk.core.nativeexpress;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.model.ViewEventListener;

/**
 * Base of the views an express ad falls back to when its template cannot be shown: the ad's
 * texts, its click wiring and the theme.
 */
public abstract class BackupView extends FrameLayout {
    /** Click kinds handed to handleViewEvent. */
    public static final int CLICK = 1;
    public static final int CREATIVE_CLICK = 2;

    protected Context context;
    protected AdInfo adInfo;
    protected View closeView;
    protected FrameLayout videoContainer;
    protected String tag;
    protected int width;
    protected int height;

    public BackupView(Context context) {
        super(context);
        this.context = context;
    }

    public String getTitle() {
        if (adInfo == null) {
            return "";
        }
        return TextUtils.isEmpty(adInfo.getTitle()) ? adInfo.getDescription() : adInfo.getTitle();
    }

    public String getDescription() {
        return adInfo == null ? "" : adInfo.getDescription();
    }

    /** The ad's video view; the backup views show no player of their own. */
    public View getVideoView() {
        return null;
    }

    /** Clicks on the view report the ad clicked, or its creative button when creative is set. */
    protected void bindClickListener(View view, final boolean creative) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewEvent(v, creative ? CREATIVE_CLICK : CLICK, null);
            }
        });
    }

    /** The container a video would be shown in; a click on it counts as a click on the ad. */
    protected void registerContainer(FrameLayout container) {
        videoContainer = container;
        bindClickListener(container, false);
    }

    /** The action button: the same as a click on the creative. */
    protected void performClickAction() {
        handleViewEvent(this, CREATIVE_CLICK, null);
    }

    protected abstract void handleViewEvent(View view, int what, ViewEventListener listener);

    /** 1 for the night theme, else 0. */
    public void onThemeChanged(int theme) {
    }
}
