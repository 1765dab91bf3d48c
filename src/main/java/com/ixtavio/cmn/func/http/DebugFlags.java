package com.ixtavio.cmn.func.http;

/**
 * Debug switch of the HTTP engine: when set, its DNS service uses the test environment.
 */
public class DebugFlags {
    public static boolean enabled = false;
}
