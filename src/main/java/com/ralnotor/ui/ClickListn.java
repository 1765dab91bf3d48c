/*
 * No-argument click listener; ExtendButtonView registers one on each MyImageButton.
 */
package com.ralnotor.ui;

public interface ClickListn {
	void onclick();
}
