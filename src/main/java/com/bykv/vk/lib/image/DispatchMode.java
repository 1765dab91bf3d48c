package com.bykv.vk.lib.image;

public enum DispatchMode {
    MAIN, WORKER
}
