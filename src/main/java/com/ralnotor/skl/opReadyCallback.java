/*
 * Callback interface that receives an opADData once it is ready.
 */
package com.ralnotor.skl;

public interface opReadyCallback {
	
    /**
     * 回调
     */
	void doCallBack(opADData adsrc);
}
