package com.ixtavio.cmn.biz.web;

import com.ixtavio.cmn.biz.web.callback.CloseCallback;

import java.util.Map;

/**
 * What an in-app web page is opened with: the script interfaces to add (name to object) and who
 * is told when the page is closed.
 */
public class WebPageParams {
    public Map<String, Object> jsInterfaces;
    public CloseCallback closeCallback;
}
