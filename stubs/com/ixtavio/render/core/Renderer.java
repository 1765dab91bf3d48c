// Stand-in for the template render engine's renderer (com.ixtavio.render.core). It does not draw
// the template: it shows the ad's texts in a plain vertical layout. Once the view is attached it
// reports playback start (or an error when the template file is missing) and the exposure start;
// a detach ends the exposure and a tap reports a click, each with the view's screen rectangle.
package com.ixtavio.render.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

public class Renderer {
    private final LinearLayout root;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView actionView;
    private final RenderEventListener eventListener;
    private final VideoPlayListener videoListener;
    private final String templatePath;
    private String logo;
    private String icon;
    private boolean paused;
    private boolean destroyed;

    Renderer(Context context, RendererBuilder builder, String templatePath, int width, int height) {
        this.eventListener = builder.eventListener;
        this.videoListener = builder.videoListener;
        this.templatePath = templatePath;
        this.icon = builder.icon;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(Math.max(width, 0));
        root.setMinimumHeight(Math.max(height, 0));
        titleView = addText(context, builder.title, 16);
        descriptionView = addText(context, builder.description, 13);
        actionView = addText(context, builder.actionText, 14);
        root.setEnabled(builder.enabled);
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (destroyed) {
                    return;
                }
                if (videoListener != null) {
                    if (Renderer.this.templatePath != null && new File(Renderer.this.templatePath).exists()) {
                        videoListener.onPlayStart(new HashMap());
                    } else {
                        videoListener.onPlayError(new HashMap(), "template not found: " + Renderer.this.templatePath);
                    }
                }
                if (eventListener != null) {
                    eventListener.onMonitorEvent(new HashMap(), "expose", rect(), 0, "", 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (!destroyed && eventListener != null) {
                    eventListener.onMonitorEvent(new HashMap(), "expose", rect(), 1, "", 0);
                }
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && !paused && eventListener != null) {
                    eventListener.onClickEvent(new HashMap(), "click", rect(), "", 0);
                }
            }
        });
    }

    private TextView addText(Context context, String text, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.BLACK);
        view.setTextSize(sizeSp);
        view.setText(text == null ? "" : text);
        root.addView(view);
        return view;
    }

    private EventInfo rect() {
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        return new EventInfo(location[0], location[1], location[0] + root.getWidth(), location[1] + root.getHeight());
    }

    public View getView() {
        return root;
    }

    public void setTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    public void setDescription(String description) {
        descriptionView.setText(description == null ? "" : description);
    }

    public void setActionText(String actionText) {
        actionView.setText(actionText == null ? "" : actionText);
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        root.removeAllViews();
    }
}
