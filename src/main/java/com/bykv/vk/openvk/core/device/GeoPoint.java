package com.bykv.vk.openvk.core.device;

/**
 * A location point the SDK read or was given, with the time it was taken.
 */
public class GeoPoint {
    public final float latitude;
    public final float longitude;
    public final long timestamp;

    public GeoPoint(float latitude, float longitude, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }
}
