package com.ralnotor.skl;

/**
 * An ad handed to opReadyCallback.
 */
public class opADData {
}
