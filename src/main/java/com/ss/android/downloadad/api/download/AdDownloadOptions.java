package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.model.DownloadOptions;

/** How an ad's download runs, built by the host. */
public class AdDownloadOptions implements DownloadOptions {

    private int linkMode;
    private boolean enableBackDialog;
    private boolean addToDownloadManage;
    private boolean enableMultipleDownload;
    private int downloadMode;
    private boolean showComplianceDialog;

    @Override
    public int getLinkMode() {
        return linkMode;
    }

    @Override
    public boolean isEnableBackDialog() {
        return enableBackDialog;
    }

    @Override
    public boolean isAddToDownloadManage() {
        return addToDownloadManage;
    }

    @Override
    public boolean isEnableMultipleDownload() {
        return enableMultipleDownload;
    }

    @Override
    public int getDownloadMode() {
        return downloadMode;
    }

    @Override
    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    @Override
    public boolean isShowComplianceDialog() {
        return showComplianceDialog;
    }

    @Override
    public void enableShowComplianceDialog(boolean showComplianceDialog) {
        this.showComplianceDialog = showComplianceDialog;
    }

    public static class Builder {

        private final AdDownloadOptions config = new AdDownloadOptions();

        public Builder setLinkMode(int linkMode) {
            config.linkMode = linkMode;
            return this;
        }

        public Builder setIsEnableBackDialog(boolean enableBackDialog) {
            config.enableBackDialog = enableBackDialog;
            return this;
        }

        public Builder setIsAddToDownloadManage(boolean addToDownloadManage) {
            config.addToDownloadManage = addToDownloadManage;
            return this;
        }

        public Builder setEnableMultipleDownload(boolean enableMultipleDownload) {
            config.enableMultipleDownload = enableMultipleDownload;
            return this;
        }

        public Builder setDownloadMode(int downloadMode) {
            config.downloadMode = downloadMode;
            return this;
        }

        public Builder setShowComplianceDialog(boolean showComplianceDialog) {
            config.showComplianceDialog = showComplianceDialog;
            return this;
        }

        public AdDownloadOptions build() {
            return config;
        }
    }
}
