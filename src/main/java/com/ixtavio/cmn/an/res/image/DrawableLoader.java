package com.ixtavio.cmn.an.res.image;

/**
 * Asset images; see com.ixtavio.cmn.an.io.res.ResourceLoader.
 */
public class DrawableLoader extends com.ixtavio.cmn.an.io.res.ResourceLoader {
}
