package com.ixtavio.cmn.an.crypt;

/**
 * URL encoding; see com.ixtavio.cmn.an.crypto.UrlCoder.
 */
public class EncodeTool extends com.ixtavio.cmn.an.crypto.UrlCoder {
}
