package com.ixtavio.cmn.an.resource.drawable;

/**
 * Asset images; see com.ixtavio.cmn.an.io.res.ResourceLoader.
 */
public class DrawableLoader extends com.ixtavio.cmn.an.io.res.ResourceLoader {
}
