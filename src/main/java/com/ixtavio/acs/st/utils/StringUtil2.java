package com.ixtavio.acs.st.utils;

/**
 * Emptiness checks; see com.ixtavio.cmn.an.text.StringUtils.
 */
public class StringUtil2 extends com.ixtavio.cmn.an.text.StringUtils {
}
