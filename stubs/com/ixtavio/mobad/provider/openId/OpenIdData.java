/*
 * Stand-in for the OEM open-id service: its three open ids.
 */
package com.ixtavio.mobad.provider.openId;

public class OpenIdData {
    public final String a;
    public final String b;
    public final String c;

    public OpenIdData(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
