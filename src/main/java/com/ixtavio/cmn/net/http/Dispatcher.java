package com.ixtavio.cmn.net.http;

/**
 * The dispatcher slot of HttpConfig; runs requests as a Connector does.
 */
public interface Dispatcher extends Connector {
}
