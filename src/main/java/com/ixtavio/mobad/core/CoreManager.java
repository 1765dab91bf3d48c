package com.ixtavio.mobad.core;

import android.content.Context;

import com.ixtavio.mobad.ads.AdClickHandler;
import com.ixtavio.mobad.cmn.service.ServiceRegistry;

/**
 * Sets up the content engine's core when the own provider starts: the engine's click handler
 * (and through it the engine's downloads) gets the host's action handler.
 */
public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AdClickHandler.getInstance().setDelegate(ServiceRegistry.getInstance().getActionHandler());
    }
}
