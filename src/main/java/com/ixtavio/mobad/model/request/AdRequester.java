package com.ixtavio.mobad.model.request;

import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.model.loader.StepTimer;

/**
 * Requests the ads of one page from the ad server.
 */
public interface AdRequester {
    AdResponse requestAd(String requestKey, PageInfo pageInfo, StepTimer stepTimer);
}
