package com.ixtavio.cmn.an.res.loader;

/**
 * Asset images; see com.ixtavio.cmn.an.io.res.ResourceLoader.
 */
public class ResourceLoader extends com.ixtavio.cmn.an.io.res.ResourceLoader {
}
