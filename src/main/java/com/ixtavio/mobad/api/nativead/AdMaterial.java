package com.ixtavio.mobad.api.nativead;

/**
 * One file of a native ad (an image or the end card): where it is and the MD5 it must have.
 */
public interface AdMaterial {
    String getUrl();

    String getMd5();
}
