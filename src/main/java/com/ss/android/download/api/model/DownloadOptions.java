package com.ss.android.download.api.model;

/** How an ad's download runs: its mode, link mode and the dialogs it may show. */
public interface DownloadOptions {

    int getDownloadMode();

    void setDownloadMode(int mode);

    int getLinkMode();

    boolean isEnableBackDialog();

    boolean isAddToDownloadManage();

    boolean isEnableMultipleDownload();

    boolean isShowComplianceDialog();

    void enableShowComplianceDialog(boolean enable);
}
