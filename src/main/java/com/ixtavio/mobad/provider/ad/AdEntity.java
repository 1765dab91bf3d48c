package com.ixtavio.mobad.provider.ad;

/**
 * One cached ad response: the encoded response meta, the encoded ads and when they expire.
 */
public class AdEntity {
    public final byte[] metaData;
    public final byte[] bundleData;
    public final long expireTime;

    public AdEntity(byte[] metaData, byte[] bundleData, long expireTime) {
        this.metaData = metaData;
        this.bundleData = bundleData;
        this.expireTime = expireTime;
    }
}
