package com.ixtavio.cmn.func.dl.base;

import com.ixtavio.cmn.func.dl.base.exception.DlException;

/**
 * Events of a download.
 */
public interface DownloadListener2 {

    void onStart(DownloadRequest request, DownloadResponse response);

    void onResume(DownloadRequest request, DownloadResponse response);

    void onProgress(DownloadRequest request, DownloadResponse response);

    void onCancel(DownloadRequest request, DownloadResponse response);

    void onSuccess(DownloadRequest request, DownloadResponse response);

    void onFinish(DownloadRequest request, DownloadResponse response);

    void onError(DownloadRequest request, DownloadResponse response, DlException e);
}
