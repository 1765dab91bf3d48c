package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.model.DownloadEventConfig;

/** The event tags and labels of an ad's download, built by the host. */
public class AdDownloadEventConfig implements DownloadEventConfig {

    private String clickButtonTag;
    private String clickItemTag;
    private String clickLabel;
    private String clickStartLabel;
    private String clickPauseLabel;
    private String clickContinueLabel;
    private String clickInstallLabel;
    private String clickOpenLabel;
    private String storageDenyLabel;
    private String refer;
    private int downloadScene;
    private boolean enableClickEvent;
    private boolean enableDownloadEvent;
    private boolean enableV3Event;

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    @Override
    public String getClickItemTag() {
        return clickItemTag;
    }

    @Override
    public String getClickLabel() {
        return clickLabel;
    }

    @Override
    public void setClickLabel(String clickLabel) {
        this.clickLabel = clickLabel;
    }

    @Override
    public String getClickStartLabel() {
        return clickStartLabel;
    }

    @Override
    public String getClickPauseLabel() {
        return clickPauseLabel;
    }

    @Override
    public String getClickContinueLabel() {
        return clickContinueLabel;
    }

    @Override
    public String getClickInstallLabel() {
        return clickInstallLabel;
    }

    @Override
    public String getClickOpenLabel() {
        return clickOpenLabel;
    }

    public String getStorageDenyLabel() {
        return storageDenyLabel;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    @Override
    public int getDownloadScene() {
        return downloadScene;
    }

    @Override
    public void setDownloadScene(int downloadScene) {
        this.downloadScene = downloadScene;
    }

    public boolean isEnableClickEvent() {
        return enableClickEvent;
    }

    public boolean isEnableDownloadEvent() {
        return enableDownloadEvent;
    }

    @Override
    public boolean isEnableV3Event() {
        return enableV3Event;
    }

    public static class Builder {

        private final AdDownloadEventConfig config = new AdDownloadEventConfig();

        public Builder setClickButtonTag(String clickButtonTag) {
            config.clickButtonTag = clickButtonTag;
            return this;
        }

        public Builder setClickItemTag(String clickItemTag) {
            config.clickItemTag = clickItemTag;
            return this;
        }

        public Builder setClickLabel(String clickLabel) {
            config.clickLabel = clickLabel;
            return this;
        }

        public Builder setClickStartLabel(String clickStartLabel) {
            config.clickStartLabel = clickStartLabel;
            return this;
        }

        public Builder setClickPauseLabel(String clickPauseLabel) {
            config.clickPauseLabel = clickPauseLabel;
            return this;
        }

        public Builder setClickContinueLabel(String clickContinueLabel) {
            config.clickContinueLabel = clickContinueLabel;
            return this;
        }

        public Builder setClickInstallLabel(String clickInstallLabel) {
            config.clickInstallLabel = clickInstallLabel;
            return this;
        }

        public Builder setClickOpenLabel(String clickOpenLabel) {
            config.clickOpenLabel = clickOpenLabel;
            return this;
        }

        public Builder setStorageDenyLabel(String storageDenyLabel) {
            config.storageDenyLabel = storageDenyLabel;
            return this;
        }

        public Builder setRefer(String refer) {
            config.refer = refer;
            return this;
        }

        public Builder setDownloadScene(int downloadScene) {
            config.downloadScene = downloadScene;
            return this;
        }

        public Builder setIsEnableClickEvent(boolean enableClickEvent) {
            config.enableClickEvent = enableClickEvent;
            return this;
        }

        public Builder setIsEnableDownloadEvent(boolean enableDownloadEvent) {
            config.enableDownloadEvent = enableDownloadEvent;
            return this;
        }

        public Builder setIsEnableV3Event(boolean enableV3Event) {
            config.enableV3Event = enableV3Event;
            return this;
        }

        public AdDownloadEventConfig build() {
            return config;
        }
    }
}
