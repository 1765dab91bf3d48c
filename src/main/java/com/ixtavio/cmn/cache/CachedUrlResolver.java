package com.ixtavio.cmn.cache;

/**
 * Material file paths; see com.ixtavio.cmn.download.FilePathUtils.
 */
public class CachedUrlResolver extends com.ixtavio.cmn.download.FilePathUtils {
}
