package com.bykv.vk.talsanor.sensor;

/**
 * Performance tier of the device, as told to playable pages.
 */
public enum DeviceInfo {
    HIGHEST, HIGH, MEDIUM, LOW, LOWEST, DEFAULT
}
