package com.ixtavio.cmn.biz.header;

/**
 * The client header value; see com.ixtavio.cmn.biz.common.ClientInfo.
 */
public class HeaderValueProvider extends com.ixtavio.cmn.biz.common.ClientInfo {
}
