package com.ixtavio.cmn.biz.ststrategy;

/**
 * What a strategy config update asks for: the package whose config is wanted.
 */
public class UpdateParams {

    public String pkgName;
}
