package com.ixtavio.cmn.an.sys;

/**
 * Build and OS facts; see OsInfo.
 */
public class DeviceInfo extends OsInfo {
}
