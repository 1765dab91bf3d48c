package com.ixtavio.mobad.cmn.jump;


/**
 * What a view passes along with a click: the page that receives the result, extra data for it,
 * and a result code when the view already has one.
 */
public class ClickInfo {
    public WebViewListener webViewListener;
    public String extra;
    public boolean hasResultCode;
    public int resultCode;

    public ClickInfo() {
    }

    public ClickInfo(WebViewListener webViewListener, String extra) {
        this.webViewListener = webViewListener;
        this.extra = extra;
    }

    public ClickInfo setResultCode(int resultCode) {
        this.resultCode = resultCode;
        this.hasResultCode = true;
        return this;
    }
}
