package com.ixtavio.mobad.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a video ad's play starts: the material file to play, the position in it and whether the
 * file was preloaded.
 */
public class VideoPlayParams implements Parcelable {
    public final MaterialFileData material;
    public final int playPosition;
    public final boolean preloaded;

    public VideoPlayParams(MaterialFileData material, int playPosition, boolean preloaded) {
        this.material = material;
        this.playPosition = playPosition;
        this.preloaded = preloaded;
    }

    protected VideoPlayParams(Parcel in) {
        this.material = (MaterialFileData) in.readSerializable();
        this.playPosition = in.readInt();
        this.preloaded = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(material);
        dest.writeInt(playPosition);
        dest.writeInt(preloaded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoPlayParams> CREATOR = new Creator<VideoPlayParams>() {
        @Override
        public VideoPlayParams createFromParcel(Parcel in) {
            return new VideoPlayParams(in);
        }

        @Override
        public VideoPlayParams[] newArray(int size) {
            return new VideoPlayParams[size];
        }
    };
}
