package com.ixtavio.cmn.an.os;

/**
 * Build and OS facts; see com.ixtavio.cmn.an.sys.OsInfo.
 */
public class OsUtils extends com.ixtavio.cmn.an.sys.OsInfo {
}
