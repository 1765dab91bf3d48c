// Stand-in: callback of the Lynx engine's JS bridge (no usable jar); only the called members.
package com.lynx.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
