package com.ixtavio.cmn.an.tag;

/**
 * Log tags; see com.ixtavio.cmn.an.base.TagHelper.
 */
public class TagHelper extends com.ixtavio.cmn.an.base.TagHelper {
}
