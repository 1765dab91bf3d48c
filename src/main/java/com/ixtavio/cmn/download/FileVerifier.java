package com.ixtavio.cmn.download;

/**
 * Material file paths; see FilePathUtils.
 */
public class FileVerifier extends FilePathUtils {
}
