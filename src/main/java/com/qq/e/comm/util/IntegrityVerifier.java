package com.qq.e.comm.util;

/** Checks a downloaded file's MD5 against the expected one. */
public final class IntegrityVerifier {
    private static final IntegrityVerifier INSTANCE = new IntegrityVerifier();

    private IntegrityVerifier() {
    }

    public static IntegrityVerifier getInstance() {
        return INSTANCE;
    }

    public boolean verify(String expectedMd5, String actualMd5) {
        return !StringUtil.isEmpty(expectedMd5) && expectedMd5.equalsIgnoreCase(actualMd5);
    }
}
