package com.ss.android.download.api.model;

/** The options used when the host gave none: a single-thread download with no dialogs. */
public class EmptyDownloadOptions implements DownloadOptions {

    @Override
    public int getDownloadMode() {
        return 0;
    }

    @Override
    public void setDownloadMode(int mode) {
    }

    @Override
    public int getLinkMode() {
        return 0;
    }

    @Override
    public boolean isEnableBackDialog() {
        return false;
    }

    @Override
    public boolean isAddToDownloadManage() {
        return false;
    }

    @Override
    public boolean isEnableMultipleDownload() {
        return false;
    }

    @Override
    public boolean isShowComplianceDialog() {
        return false;
    }

    @Override
    public void enableShowComplianceDialog(boolean enable) {
    }
}
