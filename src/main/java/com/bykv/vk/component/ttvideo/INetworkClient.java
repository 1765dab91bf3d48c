package com.bykv.vk.component.ttvideo;

import org.json.JSONObject;

/**
 * The host's HTTP client for the live player's requests (HTTP-DNS): it fetches url from
 * serverAddress and answers the parsed JSON, or the exception with what it received.
 */
public interface INetworkClient {
    Result doRequest(String url, String serverAddress);

    class Result {
        public String body;
        public Exception e;
        public String header;
        public JSONObject response;
    }
}
