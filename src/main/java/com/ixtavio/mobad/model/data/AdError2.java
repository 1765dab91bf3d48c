package com.ixtavio.mobad.model.data;

/**
 * A failed ad response: only its code and message are set; the message goes in the request id.
 */
public class AdError2 extends AdResponse {

    public AdError2(int code, String message) {
        super();
        setCode(code);
        setRequestId(message);
    }
}
