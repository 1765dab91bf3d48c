package com.ixtavio.mobad.model.api;

import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.model.data.PageInfo;

import java.io.IOException;

/**
 * Turns a page into the bytes of an ad request, and the bytes of a reply into an AdResponse.
 */
public interface AdRequestSerializer {
    byte[] encodeRequest(PageInfo pageInfo);

    AdResponse parseResponse(byte[] data) throws IOException;
}
