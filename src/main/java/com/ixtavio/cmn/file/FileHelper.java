package com.ixtavio.cmn.file;

/**
 * Material file paths; see com.ixtavio.cmn.download.FilePathUtils.
 */
public class FileHelper extends com.ixtavio.cmn.download.FilePathUtils {
}
