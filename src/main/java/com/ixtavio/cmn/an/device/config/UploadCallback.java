package com.ixtavio.cmn.an.device.config;

/**
 * Told how a trace-log upload ended: uploaded, not needed, or failed (with the reason).
 */
public interface UploadCallback {

    void onUploaderFailed(String message);

    void onDontNeedUpload(String message);

    void onUploaderSuccess();
}
