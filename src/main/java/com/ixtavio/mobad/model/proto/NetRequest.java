package com.ixtavio.mobad.model.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import com.ixtavio.mobad.proto.msg.AdInfo;
import com.ixtavio.mobad.proto.msg.RegionInfo;
import com.ixtavio.mobad.proto.msg.RequestBody2;
import com.ixtavio.mobad.proto.msg.UserInfo;

import okio.ByteString;

/**
 * Request-gate query for one position.
 */
public final class NetRequest extends Message<NetRequest, NetRequest.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<NetRequest> ADAPTER = new NetRequestAdapter();
    public final String appKey;
    public final String token;
    public final Integer type;
    public final Integer version;
    public final String packageName;
    public final RequestBody2 requestInfo;
    public final UserInfo sdkInfo;
    public final AdInfo adInfo;
    public final RegionInfo regionInfo;
    public final String key;

    public NetRequest(String appKey, String token, Integer type, Integer version, String packageName, RequestBody2 requestInfo, UserInfo sdkInfo, AdInfo adInfo, RegionInfo regionInfo, String key) {
        this(appKey, token, type, version, packageName, requestInfo, sdkInfo, adInfo, regionInfo, key, ByteString.EMPTY);
    }

    public NetRequest(String appKey, String token, Integer type, Integer version, String packageName, RequestBody2 requestInfo, UserInfo sdkInfo, AdInfo adInfo, RegionInfo regionInfo, String key, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.appKey = appKey;
        this.token = token;
        this.type = type;
        this.version = version;
        this.packageName = packageName;
        this.requestInfo = requestInfo;
        this.sdkInfo = sdkInfo;
        this.adInfo = adInfo;
        this.regionInfo = regionInfo;
        this.key = key;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.appKey = this.appKey;
        builder.token = this.token;
        builder.type = this.type;
        builder.version = this.version;
        builder.packageName = this.packageName;
        builder.requestInfo = this.requestInfo;
        builder.sdkInfo = this.sdkInfo;
        builder.adInfo = this.adInfo;
        builder.regionInfo = this.regionInfo;
        builder.key = this.key;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (appKey != null) builder.append(", appKey=").append(appKey);
        if (token != null) builder.append(", token=").append(token);
        if (type != null) builder.append(", type=").append(type);
        if (version != null) builder.append(", version=").append(version);
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (requestInfo != null) builder.append(", requestInfo=").append(requestInfo);
        if (sdkInfo != null) builder.append(", sdkInfo=").append(sdkInfo);
        if (adInfo != null) builder.append(", adInfo=").append(adInfo);
        if (regionInfo != null) builder.append(", regionInfo=").append(regionInfo);
        if (key != null) builder.append(", key=").append(key);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "NetRequest{").append('}').toString();
    }

    /**
     * The encoded request.
     */
    public byte[] getBody() {
        return ADAPTER.encode(this);
    }

    public static final class Builder extends Message.Builder<NetRequest, Builder> {
        public String appKey;
        public String token;
        public Integer type;
        public Integer version;
        public String packageName;
        public RequestBody2 requestInfo;
        public UserInfo sdkInfo;
        public AdInfo adInfo;
        public RegionInfo regionInfo;
        public String key;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setType(Integer type) {
            this.type = type;
            return this;
        }

        public Builder setVersion(Integer version) {
            this.version = version;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setRequestInfo(RequestBody2 requestInfo) {
            this.requestInfo = requestInfo;
            return this;
        }

        public Builder setSdkInfo(UserInfo sdkInfo) {
            this.sdkInfo = sdkInfo;
            return this;
        }

        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder setRegionInfo(RegionInfo regionInfo) {
            this.regionInfo = regionInfo;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        @Override
        public NetRequest build() {
            return new NetRequest(this.appKey, this.token, this.type, this.version, this.packageName, this.requestInfo, this.sdkInfo, this.adInfo, this.regionInfo, this.key, super.buildUnknownFields());
        }
    }

    private static final class NetRequestAdapter extends ProtoAdapter<NetRequest> {
        NetRequestAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, NetRequest.class);
        }

        @Override
        public int encodedSize(NetRequest value) {
            int size = 0;
            if (value.appKey != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.appKey);
            if (value.token != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.token);
            if (value.type != null) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.type);
            if (value.version != null) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.version);
            if (value.packageName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.packageName);
            if (value.requestInfo != null) size += RequestBody2.ADAPTER.encodedSizeWithTag(6, value.requestInfo);
            if (value.sdkInfo != null) size += UserInfo.ADAPTER.encodedSizeWithTag(7, value.sdkInfo);
            if (value.adInfo != null) size += AdInfo.ADAPTER.encodedSizeWithTag(8, value.adInfo);
            if (value.regionInfo != null) size += RegionInfo.ADAPTER.encodedSizeWithTag(9, value.regionInfo);
            if (value.key != null) size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.key);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, NetRequest value) throws IOException {
            if (value.appKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appKey);
            if (value.token != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token);
            if (value.type != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.type);
            if (value.version != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.version);
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.packageName);
            if (value.requestInfo != null) RequestBody2.ADAPTER.encodeWithTag(writer, 6, value.requestInfo);
            if (value.sdkInfo != null) UserInfo.ADAPTER.encodeWithTag(writer, 7, value.sdkInfo);
            if (value.adInfo != null) AdInfo.ADAPTER.encodeWithTag(writer, 8, value.adInfo);
            if (value.regionInfo != null) RegionInfo.ADAPTER.encodeWithTag(writer, 9, value.regionInfo);
            if (value.key != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.key);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public NetRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.appKey = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.token = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.type = ProtoAdapter.INT32.decode(reader); break;
                    case 4: builder.version = ProtoAdapter.INT32.decode(reader); break;
                    case 5: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 6: builder.requestInfo = RequestBody2.ADAPTER.decode(reader); break;
                    case 7: builder.sdkInfo = UserInfo.ADAPTER.decode(reader); break;
                    case 8: builder.adInfo = AdInfo.ADAPTER.decode(reader); break;
                    case 9: builder.regionInfo = RegionInfo.ADAPTER.decode(reader); break;
                    case 10: builder.key = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public NetRequest redact(NetRequest value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
