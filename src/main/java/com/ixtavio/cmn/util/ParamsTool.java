package com.ixtavio.cmn.util;

/**
 * Formats a step log (the parameters as the report builder joined them) for a statistics event.
 */
public class ParamsTool {

    public static String format(String params) {
        return params == null ? "" : params.trim();
    }
}
