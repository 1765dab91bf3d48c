package com.ixtavio.cmn.func.dl.base.source;

import java.util.Map;

/**
 * Options of one fetch: the request headers.
 */
public class LoadOptions {

    public Map<String, String> headers;

    public LoadOptions(Map<String, String> headers) {
        this.headers = headers;
    }
}
