package com.ixtavio.mobad.api.unified;

import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.BaseAd;

/**
 * A reward (unified) video ad: loaded for a token (AdEntity2's load and loadUrl), then shown. The
 * load/show state is the state machine's: 2 ready, 3 showing, 5 released.
 */
public interface DrawAd extends BaseAd, AdEntity2 {
    boolean show(boolean showDirectly);
}
