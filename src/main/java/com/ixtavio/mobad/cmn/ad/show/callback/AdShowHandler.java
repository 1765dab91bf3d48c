package com.ixtavio.mobad.cmn.ad.show.callback;

/**
 * Shows a loaded ad and reports the end of the show.
 */
public interface AdShowHandler {
}
