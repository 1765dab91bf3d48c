package com.ixtavio.mobad.model.data;

import java.util.Collections;
import java.util.List;

/**
 * Result of one ad load: a code (10000 success), the request id or error message, and on success
 * the loaded ads with the response's priority, timeout, expiry and show mode.
 */
public class AdData extends BaseData {
    private int code;
    private String requestId;
    private int priority;
    private int timeout;
    private long expireTime;
    private boolean closable;
    private int mode;
    private String sessionId;
    private List<AdItemData> adList;
    private int requestInterval;

    public AdData(int code, String message) {
        this(code, message, 0, 0);
    }

    public AdData(int code, String requestId, int priority, int timeout) {
        this.code = code;
        this.requestId = requestId;
        this.priority = priority;
        this.timeout = timeout;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The request id on success, the error message on failure.
     */
    public String getRequestId() {
        return requestId;
    }

    public String getMessage() {
        return requestId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The price of the ad for bidding; the server's priority stands for it.
     */
    public int getEcpm() {
        return priority;
    }

    public int getPrice() {
        return priority;
    }

    public int getTimeout() {
        return timeout;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /** The server's interval between requests for this position, in seconds (0: none given). */
    public int getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public List<AdItemData> getAdList() {
        return adList;
    }

    public List<AdItemData> getAdItemList() {
        return adList != null ? adList : Collections.<AdItemData>emptyList();
    }

    public void setAdList(List<AdItemData> adList) {
        this.adList = adList;
    }

    public int getAdCount() {
        return adList != null ? adList.size() : 0;
    }

    public boolean isValid() {
        return code == 10000 && getAdCount() > 0 && expireTime > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "AdData{code=" + code + ", requestId=" + requestId + ", priority=" + priority + ", timeout=" + timeout
                + ", adList=" + adList + "}";
    }
}
