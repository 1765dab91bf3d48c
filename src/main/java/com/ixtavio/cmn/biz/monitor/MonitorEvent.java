package com.ixtavio.cmn.biz.monitor;

/**
 * What happened to an ad that a monitor URL reports: index (result), position (action), click
 * type, click area (width, height, x, y), video action and extra text.
 */
public class MonitorEvent {

    public enum ClickType {
        AD_AREA, BANNER, BUTTON, CONTENT, CUSTOM, ICON, TAG_AREA, TITLE, VIDEO
    }

    public enum VideoAction {
        END_CARD_CLOSE, MUTE_OFF, MUTE_ON, OTHER, PAUSE, RESUME
    }

    public final int index;
    public final int position;
    public final ClickType clickType;
    public final VideoAction videoAction;
    public final int width;
    public final int height;
    public final int x;
    public final int y;
    public final String extra;

    private MonitorEvent(Builder builder) {
        index = builder.index;
        position = builder.position;
        clickType = builder.clickType;
        videoAction = builder.videoAction;
        width = builder.width;
        height = builder.height;
        x = builder.x;
        y = builder.y;
        extra = builder.extra;
    }

    public static class Builder {
        private int index = -1;
        private int position = -1;
        private ClickType clickType;
        private VideoAction videoAction;
        private int width = -1;
        private int height = -1;
        private int x = -1;
        private int y = -1;
        private String extra;

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setClickType(ClickType clickType) {
            this.clickType = clickType;
            return this;
        }

        public Builder setVideoAction(VideoAction videoAction) {
            this.videoAction = videoAction;
            return this;
        }

        public Builder setClickInfo(int width, int height, int x, int y) {
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public MonitorEvent build() {
            return new MonitorEvent(this);
        }
    }
}
