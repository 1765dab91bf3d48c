package com.oplus.instant.router.exception;

/**
 * A routing request that cannot go on: 102/103 a required header is missing, 104 no host app.
 */
public class RouterException extends Exception {

    private final int code;

    public RouterException(int code, String pkg) {
        super("router error " + code + (pkg == null || pkg.length() == 0 ? "" : " (" + pkg + ")"));
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
