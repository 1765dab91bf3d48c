package com.ixtavio.cmn.func.http.api.config;

/**
 * App trace of the networking library: on or off, and its tag.
 */
public class AppTraceConfig {
    public boolean traceEnabled;
    public String tag;

    @Override
    public String toString() {
        return "AppTraceConfig{traceEnabled=" + traceEnabled + ", tag=" + tag + "}";
    }
}
