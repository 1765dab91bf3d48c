package com.ixtavio.cmn.net.http;

/**
 * The interceptor slot of HttpConfig; runs requests as a Connector does.
 */
public interface Interceptor extends Connector {
}
