package com.ixtavio.mobad.api;

/**
 * Any ad object a provider makes.
 */
public interface BaseAd {
}
