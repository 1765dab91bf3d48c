/*
 * Declares one callback, doCallBack, with no arguments and no result.
 */
package com.ralnotor.mgndlgnh;

public interface LoginCallback{   
    void doCallBack();
}
