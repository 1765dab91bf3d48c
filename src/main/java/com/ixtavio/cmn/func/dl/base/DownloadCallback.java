package com.ixtavio.cmn.func.dl.base;

import com.ixtavio.cmn.func.dl.base.exception.DlException;

/**
 * A DownloadListener2 that ignores every event; subclasses override those they handle.
 */
public abstract class DownloadCallback implements DownloadListener2 {

    @Override
    public void onStart(DownloadRequest request, DownloadResponse response) {
    }

    @Override
    public void onResume(DownloadRequest request, DownloadResponse response) {
    }

    @Override
    public void onProgress(DownloadRequest request, DownloadResponse response) {
    }

    @Override
    public void onCancel(DownloadRequest request, DownloadResponse response) {
    }

    @Override
    public void onSuccess(DownloadRequest request, DownloadResponse response) {
    }

    @Override
    public void onFinish(DownloadRequest request, DownloadResponse response) {
    }

    @Override
    public void onError(DownloadRequest request, DownloadResponse response, DlException e) {
    }
}
