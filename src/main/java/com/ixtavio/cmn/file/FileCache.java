package com.ixtavio.cmn.file;

/**
 * Material file paths; see com.ixtavio.cmn.download.FilePathUtils.
 */
public class FileCache extends com.ixtavio.cmn.download.FilePathUtils {
}
