package com.usertrace.cdo.usertrace.domain.dto;

/**
 * A user-trace order from the log server: which device (imei / open id) and package to collect,
 * the time window, and whether to upload without Wi-Fi.
 */
public class UserTraceConfigDto {

    private long traceId;

    private String imei;

    private String openId;

    private String tracePkg;

    private long beginTime;

    private long endTime;

    private int force;

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTracePkg() {
        return tracePkg;
    }

    public void setTracePkg(String tracePkg) {
        this.tracePkg = tracePkg;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
