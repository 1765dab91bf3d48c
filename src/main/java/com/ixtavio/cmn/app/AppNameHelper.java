package com.ixtavio.cmn.app;

/**
 * Material file paths; see com.ixtavio.cmn.download.FilePathUtils.
 */
public class AppNameHelper extends com.ixtavio.cmn.download.FilePathUtils {
}
