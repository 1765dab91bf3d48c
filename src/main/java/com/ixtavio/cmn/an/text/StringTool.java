package com.ixtavio.cmn.an.text;

/**
 * The emptiness checks under this name; see StringUtils.
 */
public class StringTool extends StringUtils {
}
