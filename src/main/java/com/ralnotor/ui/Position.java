package com.ralnotor.ui;

/**
 * Where ImageUtil.drawNumber anchors a number: its top-left corner or its centre.
 */
public enum Position {
    LEFT_TOP,
    CENTER
}
