package com.ixtavio.cmn.device;

/**
 * View backgrounds; see com.ixtavio.cmn.ui.widget.util.ViewUtils.
 */
public class ViewHelper extends com.ixtavio.cmn.ui.widget.util.ViewUtils {
}
