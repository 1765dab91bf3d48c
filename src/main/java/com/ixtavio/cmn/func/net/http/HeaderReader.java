package com.ixtavio.cmn.func.net.http;

/**
 * Reads a response header by name, case-insensitively.
 */
public interface HeaderReader {

    String getHeader(String name);

    default String get(String name) {
        return getHeader(name);
    }
}
