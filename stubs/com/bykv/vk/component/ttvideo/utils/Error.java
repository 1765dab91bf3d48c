// Stand-in: the video engine's error (the engine is not in the project): its code and internal code.
package com.bykv.vk.component.ttvideo.utils;

public class Error {
    private final int code;
    private final int internalCode;

    public Error(int code, int internalCode) {
        this.code = code;
        this.internalCode = internalCode;
    }

    public int getCode() {
        return code;
    }

    public int getInternalCode() {
        return internalCode;
    }
}
