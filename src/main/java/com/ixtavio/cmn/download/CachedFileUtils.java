package com.ixtavio.cmn.download;

/**
 * Material file paths; see FilePathUtils.
 */
public class CachedFileUtils extends FilePathUtils {
}
