package com.ixtavio.cmn.an.res.loader;

/**
 * Asset images; see com.ixtavio.cmn.an.io.res.ResourceLoader.
 */
public class ResourceUtils extends com.ixtavio.cmn.an.io.res.ResourceLoader {
}
