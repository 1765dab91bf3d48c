package com.ss.android.download.api.model;

/** The event config used when the host gave none: no tags or labels, old events, scene 0. */
public class EmptyDownloadEventConfig implements DownloadEventConfig {

    @Override
    public String getClickButtonTag() {
        return null;
    }

    @Override
    public String getClickItemTag() {
        return null;
    }

    @Override
    public String getClickLabel() {
        return null;
    }

    @Override
    public String getClickStartLabel() {
        return null;
    }

    @Override
    public String getClickPauseLabel() {
        return null;
    }

    @Override
    public String getClickContinueLabel() {
        return null;
    }

    @Override
    public String getClickInstallLabel() {
        return null;
    }

    @Override
    public String getClickOpenLabel() {
        return null;
    }

    @Override
    public String getRefer() {
        return null;
    }

    @Override
    public boolean isEnableV3Event() {
        return false;
    }

    @Override
    public void setDownloadScene(int scene) {
    }

    @Override
    public int getDownloadScene() {
        return 0;
    }

    @Override
    public void setClickLabel(String label) {
    }
}
