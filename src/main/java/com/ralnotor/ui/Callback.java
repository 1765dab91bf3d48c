/*
 * Single-method callback that ExtendButtonView runs for button clicks and moves.
 */
package com.ralnotor.ui;

/**
 * 动作回调
 */
public interface Callback {
	void doCallBack();
}
