package com.ixtavio.cmn.an.util;

/**
 * The emptiness checks under this package's name; see com.ixtavio.cmn.an.text.StringUtils.
 */
public class StringUtils extends com.ixtavio.cmn.an.text.StringUtils {
}
