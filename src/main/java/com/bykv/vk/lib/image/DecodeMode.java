package com.bykv.vk.lib.image;

public enum DecodeMode {
    BITMAP, RAW
}
