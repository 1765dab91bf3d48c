package com.ixtavio.cmn.util.time;

/**
 * Time; see com.ixtavio.cmn.base.time.TimeHelper.
 */
public class TimeUtils extends com.ixtavio.cmn.base.time.TimeHelper {
}
