package com.ixtavio.cmn.func.dl.base.source;

/**
 * Creates the source each fetch reads from.
 */
public interface SourceProvider {

    DownloadSource create();
}
