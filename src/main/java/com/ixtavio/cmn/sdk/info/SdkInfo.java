package com.ixtavio.cmn.sdk.info;

/**
 * SDK identity; see com.ixtavio.cmn.sdk.SdkInfo.
 */
public class SdkInfo extends com.ixtavio.cmn.sdk.SdkInfo {
}
