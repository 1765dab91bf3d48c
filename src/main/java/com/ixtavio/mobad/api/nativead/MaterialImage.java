package com.ixtavio.mobad.api.nativead;

/**
 * An image file of a native ad.
 */
public class MaterialImage implements AdMaterial {
    private final String url;
    private final String md5;

    public MaterialImage(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMd5() {
        return md5;
    }
}
