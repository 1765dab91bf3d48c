/*
 * Receives the final string once a value has been processed.
 */
package com.ralnotor.tm;

public interface TakeValueListener {
    void doCallBack(String tkv);
}
