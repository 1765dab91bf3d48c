/* Stand-in for the com.qq.e ad SDK core (not on Maven Central): the members the project calls. */
package com.qq.e.comm.managers.setting;

import java.util.UUID;

/** Session settings: a session id per process; no cloud settings are held yet. */
public class SM {
    private final String sid = UUID.randomUUID().toString();
    private String suid;
    private String devCloudSettingSig;
    private String sdkCloudSettingSig;

    public String getSuid() {
        return suid;
    }

    public String getSid() {
        return sid;
    }

    public String getDevCloudSettingSig() {
        return devCloudSettingSig;
    }

    public String getSdkCloudSettingSig() {
        return sdkCloudSettingSig;
    }
}
