package com.ixtavio.cmn.func.dl.base.exception;

import java.util.Arrays;

/**
 * A download failure: its code (1000-1014) and, where the thrower gives one, the HTTP status, the
 * URL, the cause or the values that did not match.
 */
public class DlException extends Exception {

    private final int code;
    private final String detail;

    public DlException(int code) {
        this(code, (String) null, null);
    }

    public DlException(int code, int status) {
        this(code, "status=" + status, null);
    }

    public DlException(int code, int status, String url) {
        this(code, "status=" + status + ", url=" + url, null);
    }

    public DlException(int code, Throwable cause) {
        this(code, cause == null ? null : cause.toString(), cause);
    }

    public DlException(int code, Object[] values) {
        this(code, Arrays.toString(values), null);
    }

    private DlException(int code, String detail, Throwable cause) {
        super("code=" + code + (detail == null ? "" : ", " + detail), cause);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
