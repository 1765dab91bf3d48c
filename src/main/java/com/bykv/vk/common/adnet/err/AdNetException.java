package com.bykv.vk.common.adnet.err;

/**
 * A request the network layer cannot make, for example one whose address is not http or https.
 */
public class AdNetException extends VAdError {

    public AdNetException(String message) {
        super(message);
    }
}
