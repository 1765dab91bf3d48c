package com.bytedance.pangle.download;

public interface ZeusPluginListener {
    void onEvent(int event, String message);
}
