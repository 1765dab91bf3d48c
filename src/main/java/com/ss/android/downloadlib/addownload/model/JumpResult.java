package com.ss.android.downloadlib.addownload.model;

/**
 * The outcome of opening an ad's app: 1 deep link opened, 2 deep link not opened, 3 app opened,
 * 4 app not opened, 5 uri opened, 6 uri not opened, 7 app not installed. The link type tells why
 * it failed; the message names the way it was opened.
 */
public class JumpResult {

    private final int type;
    private final int linkType;
    private final String message;

    public JumpResult(int type) {
        this(type, 0, null);
    }

    public JumpResult(int type, int linkType, String message) {
        this.type = type;
        this.linkType = linkType;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public Integer getLinkType() {
        return linkType;
    }

    public String getMessage() {
        return message;
    }
}
