package com.ixtavio.mobad.ad2;

/**
 * Error code handed to the ad listener for an error of the com.qq.e SDK. The statistics keep the
 * SDK's raw code; the listener gets the code that this mapper returns. No code of that SDK has an
 * own counterpart in this SDK's code set, so each one is passed on as it is (a local failure
 * uses -1).
 */
public final class ErrorMapper {
    private ErrorMapper() {
    }

    public static int map(int sdkCode) {
        return sdkCode;
    }
}
