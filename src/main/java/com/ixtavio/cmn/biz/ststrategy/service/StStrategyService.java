package com.ixtavio.cmn.biz.ststrategy.service;

import com.ixtavio.cmn.biz.ststrategy.UpdateParams;
import com.ixtavio.cmn.biz.ststrategy.entity.STConfigEntity;
import com.ixtavio.cmn.biz.ststrategy.listener.UpdateSTConfigListener;

/**
 * Fetches the strategy config from the server and hands out the cached one.
 */
public interface StStrategyService {

    void updateConfigAsync(String pkgName, UpdateSTConfigListener listener);

    void updateConfig(UpdateParams params, UpdateSTConfigListener listener);

    STConfigEntity getConfigEntity();
}
