package com.ixtavio.acs.st.event;

/**
 * A stored statistics event with its head, body and extension parts (as text and JSON).
 */
public class StatEntry {
    public long id;
    public String originalEvent;
    public String traceInfo;
    public String ext;
    public String account;
    public long insertTime;
    public String eventHead;
    public String eventBody;
    public String eventExt;
    public int fullFill;
    public org.json.JSONObject eventHeadJson;
    public org.json.JSONObject eventBodyJson;
}
