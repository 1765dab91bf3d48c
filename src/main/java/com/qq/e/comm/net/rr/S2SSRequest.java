package com.qq.e.comm.net.rr;

/** A POST of a JSON body to an SDK server. */
public class S2SSRequest extends Request {
    public S2SSRequest(String url, byte[] postData) {
        super(url, Method.POST, postData);
        addHeader("Content-Type", "application/json; charset=utf-8");
    }
}
