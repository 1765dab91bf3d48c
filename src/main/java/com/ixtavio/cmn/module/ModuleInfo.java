package com.ixtavio.cmn.module;

/**
 * SDK identity; see com.ixtavio.cmn.sdk.SdkInfo.
 */
public class ModuleInfo extends com.ixtavio.cmn.sdk.SdkInfo {
}
