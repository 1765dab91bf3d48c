package com.ixtavio.cmn.biz.request;

/**
 * The client header value; see com.ixtavio.cmn.biz.common.ClientInfo.
 */
public class RequestHeaders extends com.ixtavio.cmn.biz.common.ClientInfo {
}
