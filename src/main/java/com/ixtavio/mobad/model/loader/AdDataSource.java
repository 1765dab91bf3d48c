package com.ixtavio.mobad.model.loader;

import com.ixtavio.mobad.model.callback.AdCallback;
import com.ixtavio.mobad.model.data.PageInfo;

/**
 * Where the own native ads get their data: one request per page, answered once through the
 * callback.
 */
public interface AdDataSource {
    void request(String posId, PageInfo pageInfo, AdCallback callback, long timeout, boolean flag);
}
