package com.ixtavio.mobad.reward;

/**
 * A view that reacts to the result of a click made on the ad it shows (the interactive page tells
 * it when the click opened the ad's target); views with nothing to do keep the no-op.
 */
public interface ClickableAdView {
    default void onClickResult() {
    }
}
