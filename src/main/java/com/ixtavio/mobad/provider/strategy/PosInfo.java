package com.ixtavio.mobad.provider.strategy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored rule of a position: its request time and its encoded AdRule.
 */
public class PosInfo implements Parcelable {
    public final long requestTime;
    public final byte[] data;

    public PosInfo(long requestTime, byte[] data) {
        this.requestTime = requestTime;
        this.data = data;
    }

    protected PosInfo(Parcel in) {
        this.requestTime = in.readLong();
        this.data = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(requestTime);
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PosInfo> CREATOR = new Creator<PosInfo>() {
        @Override
        public PosInfo createFromParcel(Parcel in) {
            return new PosInfo(in);
        }

        @Override
        public PosInfo[] newArray(int size) {
            return new PosInfo[size];
        }
    };
}
