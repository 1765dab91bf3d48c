package com.ixtavio.mobad.control.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * The ability and control flags.
 */
public final class ControlResponse extends Message<ControlResponse, ControlResponse.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ControlResponse> ADAPTER = new ControlResponseAdapter();
    public static final Boolean DEFAULT_PRELOAD_ENABLED = true;
    public static final Boolean DEFAULT_VIDEO_ENABLED = true;
    public static final Boolean DEFAULT_BANNER_ENABLED = true;
    public static final Boolean DEFAULT_SPLASH_ENABLED = true;
    public static final Boolean DEFAULT_INTERSTITIAL_ENABLED = true;
    public final Boolean preloadEnabled;
    public final Boolean videoEnabled;
    public final Boolean bannerEnabled;
    public final Boolean splashEnabled;
    public final Boolean interstitialEnabled;

    public ControlResponse(Boolean preloadEnabled, Boolean videoEnabled, Boolean bannerEnabled, Boolean splashEnabled, Boolean interstitialEnabled) {
        this(preloadEnabled, videoEnabled, bannerEnabled, splashEnabled, interstitialEnabled, ByteString.EMPTY);
    }

    public ControlResponse(Boolean preloadEnabled, Boolean videoEnabled, Boolean bannerEnabled, Boolean splashEnabled, Boolean interstitialEnabled, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.preloadEnabled = preloadEnabled;
        this.videoEnabled = videoEnabled;
        this.bannerEnabled = bannerEnabled;
        this.splashEnabled = splashEnabled;
        this.interstitialEnabled = interstitialEnabled;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.preloadEnabled = this.preloadEnabled;
        builder.videoEnabled = this.videoEnabled;
        builder.bannerEnabled = this.bannerEnabled;
        builder.splashEnabled = this.splashEnabled;
        builder.interstitialEnabled = this.interstitialEnabled;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (preloadEnabled != null) builder.append(", preloadEnabled=").append(preloadEnabled);
        if (videoEnabled != null) builder.append(", videoEnabled=").append(videoEnabled);
        if (bannerEnabled != null) builder.append(", bannerEnabled=").append(bannerEnabled);
        if (splashEnabled != null) builder.append(", splashEnabled=").append(splashEnabled);
        if (interstitialEnabled != null) builder.append(", interstitialEnabled=").append(interstitialEnabled);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ControlResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ControlResponse, Builder> {
        public Boolean preloadEnabled;
        public Boolean videoEnabled;
        public Boolean bannerEnabled;
        public Boolean splashEnabled;
        public Boolean interstitialEnabled;

        public Builder preloadEnabled(Boolean preloadEnabled) {
            this.preloadEnabled = preloadEnabled;
            return this;
        }

        public Builder videoEnabled(Boolean videoEnabled) {
            this.videoEnabled = videoEnabled;
            return this;
        }

        public Builder bannerEnabled(Boolean bannerEnabled) {
            this.bannerEnabled = bannerEnabled;
            return this;
        }

        public Builder splashEnabled(Boolean splashEnabled) {
            this.splashEnabled = splashEnabled;
            return this;
        }

        public Builder interstitialEnabled(Boolean interstitialEnabled) {
            this.interstitialEnabled = interstitialEnabled;
            return this;
        }

        @Override
        public ControlResponse build() {
            return new ControlResponse(this.preloadEnabled, this.videoEnabled, this.bannerEnabled, this.splashEnabled, this.interstitialEnabled, super.buildUnknownFields());
        }
    }

    private static final class ControlResponseAdapter extends ProtoAdapter<ControlResponse> {
        ControlResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ControlResponse.class);
        }

        @Override
        public int encodedSize(ControlResponse value) {
            int size = 0;
            if (value.preloadEnabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.preloadEnabled);
            if (value.videoEnabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.videoEnabled);
            if (value.bannerEnabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.bannerEnabled);
            if (value.splashEnabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.splashEnabled);
            if (value.interstitialEnabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.interstitialEnabled);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ControlResponse value) throws IOException {
            if (value.preloadEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.preloadEnabled);
            if (value.videoEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.videoEnabled);
            if (value.bannerEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.bannerEnabled);
            if (value.splashEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.splashEnabled);
            if (value.interstitialEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.interstitialEnabled);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ControlResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.preloadEnabled = ProtoAdapter.BOOL.decode(reader); break;
                    case 2: builder.videoEnabled = ProtoAdapter.BOOL.decode(reader); break;
                    case 3: builder.bannerEnabled = ProtoAdapter.BOOL.decode(reader); break;
                    case 4: builder.splashEnabled = ProtoAdapter.BOOL.decode(reader); break;
                    case 5: builder.interstitialEnabled = ProtoAdapter.BOOL.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ControlResponse redact(ControlResponse value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
