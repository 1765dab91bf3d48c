/*
 * Callback interface with one method taking no arguments and returning nothing.
 */
package com.ralnotor.util;

public interface NormalCallBack {
	public void doCallBack();
}
