/*
 * Stand-in for the OEM open-id service: the model and identity the SDK queries it with.
 */
package com.ixtavio.mobad.provider.openId;

public class IdModelIdentify {
    public final String model;
    public final String identify;

    public IdModelIdentify(String model, String identify) {
        this.model = model;
        this.identify = identify;
    }
}
