package com.oplus.log.upload;

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;
import java.io.IOException;

/**
 * The HTTP side of the log uploads, handed in by the host: report a result, upload a log archive,
 * fetch the user-trace order.
 */
public interface UploadClient {
    UploadResponse ping(String url);

    UploadResponse upload(String url, File file) throws IOException;

    UserTraceConfigDto fetchConfig(String url);
}
