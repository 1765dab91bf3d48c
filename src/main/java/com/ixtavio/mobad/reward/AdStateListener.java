package com.ixtavio.mobad.reward;

/**
 * Told when a bound interactive reward ad is closed.
 */
public interface AdStateListener {
    void onClose();
}
