package com.ixtavio.mobad.core.data;

/**
 * One file of a native ad (an image or the end card): where it is and the MD5 it must have.
 */
public interface AdMaterial {
    String getUrl();

    String getMd5();
}
