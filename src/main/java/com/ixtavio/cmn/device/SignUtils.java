package com.ixtavio.cmn.device;

/**
 * Signing certificate digests; see SignatureUtils.
 */
public class SignUtils extends SignatureUtils {
}
