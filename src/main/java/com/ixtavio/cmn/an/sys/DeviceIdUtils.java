package com.ixtavio.cmn.an.sys;

/**
 * The device serial id; see com.ixtavio.cmn.an.ids.DeviceIdUtils.
 */
public class DeviceIdUtils extends com.ixtavio.cmn.an.ids.DeviceIdUtils {
}
