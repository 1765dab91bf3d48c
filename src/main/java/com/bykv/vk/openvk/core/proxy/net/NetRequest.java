package com.bykv.vk.openvk.core.proxy.net;

import java.util.Map;

/**
 * One request to a video source. Method 4 asks for the headers only, any other value for the body.
 */
public class NetRequest {

    public String url;

    public int method;

    public Map<String, String> headers;

    public String primary;

    public String secondary;
}
