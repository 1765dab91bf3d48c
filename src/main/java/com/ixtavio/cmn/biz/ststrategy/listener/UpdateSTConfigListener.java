package com.ixtavio.cmn.biz.ststrategy.listener;

/**
 * Outcome of a strategy config update.
 */
public interface UpdateSTConfigListener {

    void onFail();

    void onSuccess();

    void onNotNeedUpdate();
}
