package com.ixtavio.cmn.an.crypto;

/**
 * The second step on encoded constants; see com.ixtavio.cmn.an.codec.StringCodec.
 */
public class StringCodec extends com.ixtavio.cmn.an.codec.StringCodec {
}
