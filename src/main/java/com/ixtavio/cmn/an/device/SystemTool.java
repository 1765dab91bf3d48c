package com.ixtavio.cmn.an.device;

/**
 * The device's Android id; see com.ixtavio.cmn.an.ids.AndroidIdUtils.
 */
public class SystemTool extends com.ixtavio.cmn.an.ids.AndroidIdUtils {
}
