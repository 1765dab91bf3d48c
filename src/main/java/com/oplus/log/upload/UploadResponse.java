package com.oplus.log.upload;

/**
 * The HTTP status of an upload request.
 */
public class UploadResponse {

    private final int code;

    public UploadResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return code == 200 ? "OK" : "HTTP " + code;
    }
}
