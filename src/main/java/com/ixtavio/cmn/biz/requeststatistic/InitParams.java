package com.ixtavio.cmn.biz.requeststatistic;

/**
 * How request statistics are kept: the address of the statistics server they are uploaded to.
 */
public class InitParams {
    public String serverUrl;
}
