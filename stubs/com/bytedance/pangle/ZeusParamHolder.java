/* Stand-in for the Zeus plugin framework's holder of the host parameters. */
package com.bytedance.pangle;

public class ZeusParamHolder {
    private static final ZeusParamHolder INSTANCE = new ZeusParamHolder();
    public volatile ZeusParam zeusParam;

    public static ZeusParamHolder getInstance() {
        return INSTANCE;
    }
}
