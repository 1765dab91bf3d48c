// Stand-in for the template render engine's builder (com.ixtavio.render.core): collects the ad's
// texts and callbacks and builds a Renderer over one template file.
package com.ixtavio.render.core;

import android.content.Context;

public class RendererBuilder {
    boolean enabled;
    String title;
    String description;
    String actionText;
    Object logo;
    String icon;
    RenderEventListener eventListener;
    VideoPlayListener videoListener;

    public static RendererBuilder create() {
        return new RendererBuilder();
    }

    public RendererBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public RendererBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public RendererBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public RendererBuilder setActionText(String actionText) {
        this.actionText = actionText;
        return this;
    }

    public RendererBuilder setLogo(Object logo) {
        this.logo = logo;
        return this;
    }

    public RendererBuilder setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public RendererBuilder setEventListener(RenderEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public RendererBuilder setVideoListener(VideoPlayListener videoListener) {
        this.videoListener = videoListener;
        return this;
    }

    public Renderer build(Context context, String templatePath, int width, int height) {
        return new Renderer(context, this, templatePath, width, height);
    }
}
