package com.ixtavio.cmn.net.http;

/**
 * The cache slot of HttpConfig; runs requests as a Connector does.
 */
public interface Cache extends Connector {
}
