package com.ixtavio.cmn.an.usertrace.upload;

import com.ixtavio.cmn.an.device.config.ReportOptions;
import com.ixtavio.cmn.an.device.config.SdkConfig;
import com.ixtavio.cmn.an.device.config.UploadCallback;
import com.ixtavio.cmn.an.device.core.log.LogEntry;

/**
 * Keeps the SDK's log lines and uploads them when the trace server asks for them.
 */
public interface Uploader {

    void init(SdkConfig config);

    void write(LogEntry record);

    void upload(ReportOptions options, UploadCallback callback);

    void setEnabled(boolean enabled);

    void release();
}
