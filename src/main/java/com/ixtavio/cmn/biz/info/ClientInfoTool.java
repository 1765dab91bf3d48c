package com.ixtavio.cmn.biz.info;

/**
 * The client header value; see com.ixtavio.cmn.biz.common.ClientInfo.
 */
public class ClientInfoTool extends com.ixtavio.cmn.biz.common.ClientInfo {
}
