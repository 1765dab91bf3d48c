package com.ixtavio.cmn.identify;

/**
 * SDK identity; see com.ixtavio.cmn.sdk.SdkInfo.
 */
public class IdentifyConfig extends com.ixtavio.cmn.sdk.SdkInfo {
}
