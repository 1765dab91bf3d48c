package com.ixtavio.mobad.tt;

/**
 * Error code handed to the ad listener for an error of the bykv-side SDK. The statistics keep the
 * SDK's raw code; the listener gets the code that this mapper returns. No code of that SDK has an
 * own counterpart in this SDK's code set, so each one is passed on as it is.
 */
public final class ErrorCodeMapper {
    private ErrorCodeMapper() {
    }

    public static int map(int sdkCode) {
        return sdkCode;
    }
}
