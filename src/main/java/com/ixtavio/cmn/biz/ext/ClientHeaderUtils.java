package com.ixtavio.cmn.biz.ext;

/**
 * The client header value; see com.ixtavio.cmn.biz.common.ClientInfo.
 */
public class ClientHeaderUtils extends com.ixtavio.cmn.biz.common.ClientInfo {
}
