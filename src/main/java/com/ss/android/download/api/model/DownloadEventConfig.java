package com.ss.android.download.api.model;

/** The event tags and labels an ad's download reports under. */
public interface DownloadEventConfig {

    String getClickButtonTag();

    String getClickItemTag();

    String getClickLabel();

    void setClickLabel(String label);

    String getClickStartLabel();

    String getClickPauseLabel();

    String getClickContinueLabel();

    String getClickInstallLabel();

    String getClickOpenLabel();

    String getRefer();

    boolean isEnableV3Event();

    void setDownloadScene(int scene);

    int getDownloadScene();
}
