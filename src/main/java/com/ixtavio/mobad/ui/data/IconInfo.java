package com.ixtavio.mobad.ui.data;

/**
 * An image of an ad: its address and, once cached, the local file.
 */
public class IconInfo {
    public String url;
    public String path;

    public IconInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }
}
