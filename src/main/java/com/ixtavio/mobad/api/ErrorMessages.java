package com.ixtavio.mobad.api;

/**
 * Text of the SDK's error codes.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case -1:
                return "unknown error";
            case 10001:
                return "no ad";
            case 10002:
                return "empty ad list";
            case 10003:
                return "ad expired";
            case 10004:
                return "no valid ad";
            case 10011:
                return "materials not ready";
            case 10100:
                return "no network";
            case 10101:
                return "request failed";
            case 10102:
                return "bad response";
            case 10402:
                return "ad not loaded";
            case 10403:
                return "no network";
            case 10404:
                return "ad expired";
            case 10405:
                return "ad not allowed";
            case 10406:
                return "ad expired";
            case 10407:
                return "ad source not supported";
            case 10408:
                return "environment not ready";
            case 10409:
                return "ad type not supported";
            case 10500:
                return "load timeout";
            case 10502:
                return "ad not ready";
            case 11003:
                return "too many requests";
            case 11005:
                return "request denied";
            default:
                return "error " + code;
        }
    }
}
