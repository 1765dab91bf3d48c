package com.ixtavio.cmn.an.device;

/**
 * Build and OS facts; see com.ixtavio.cmn.an.sys.OsInfo.
 */
public class OsTool extends com.ixtavio.cmn.an.sys.OsInfo {
}
