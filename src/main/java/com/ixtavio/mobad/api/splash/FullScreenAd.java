package com.ixtavio.mobad.api.splash;

import com.ixtavio.mobad.api.BaseAd;

/**
 * A full-screen splash ad shown in the host's window.
 */
public interface FullScreenAd extends BaseAd {
}
