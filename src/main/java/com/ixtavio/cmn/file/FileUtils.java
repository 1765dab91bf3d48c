package com.ixtavio.cmn.file;

/**
 * Material file paths; see com.ixtavio.cmn.download.FilePathUtils.
 */
public class FileUtils extends com.ixtavio.cmn.download.FilePathUtils {
}
