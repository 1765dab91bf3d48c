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
 * Request for the ability and control flags.
 */
public final class ControlRequest extends Message<ControlRequest, ControlRequest.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ControlRequest> ADAPTER = new ControlRequestAdapter();
    public final String appId;
    public final RequestBody2 requestBody;
    public final String packageName;
    public final Integer productId;
    public final Integer sdkVersion;
    public final Boolean openIdInitialized;
    public final Boolean openIdEnabled;

    public ControlRequest(String appId, RequestBody2 requestBody, String packageName, Integer productId, Integer sdkVersion, Boolean openIdInitialized, Boolean openIdEnabled) {
        this(appId, requestBody, packageName, productId, sdkVersion, openIdInitialized, openIdEnabled, ByteString.EMPTY);
    }

    public ControlRequest(String appId, RequestBody2 requestBody, String packageName, Integer productId, Integer sdkVersion, Boolean openIdInitialized, Boolean openIdEnabled, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.appId = appId;
        this.requestBody = requestBody;
        this.packageName = packageName;
        this.productId = productId;
        this.sdkVersion = sdkVersion;
        this.openIdInitialized = openIdInitialized;
        this.openIdEnabled = openIdEnabled;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.appId = this.appId;
        builder.requestBody = this.requestBody;
        builder.packageName = this.packageName;
        builder.productId = this.productId;
        builder.sdkVersion = this.sdkVersion;
        builder.openIdInitialized = this.openIdInitialized;
        builder.openIdEnabled = this.openIdEnabled;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (appId != null) builder.append(", appId=").append(appId);
        if (requestBody != null) builder.append(", requestBody=").append(requestBody);
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (productId != null) builder.append(", productId=").append(productId);
        if (sdkVersion != null) builder.append(", sdkVersion=").append(sdkVersion);
        if (openIdInitialized != null) builder.append(", openIdInitialized=").append(openIdInitialized);
        if (openIdEnabled != null) builder.append(", openIdEnabled=").append(openIdEnabled);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ControlRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ControlRequest, Builder> {
        public String appId;
        public RequestBody2 requestBody;
        public String packageName;
        public Integer productId;
        public Integer sdkVersion;
        public Boolean openIdInitialized;
        public Boolean openIdEnabled;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder requestBody(RequestBody2 requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder productId(Integer productId) {
            this.productId = productId;
            return this;
        }

        public Builder sdkVersion(Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder openIdInitialized(Boolean openIdInitialized) {
            this.openIdInitialized = openIdInitialized;
            return this;
        }

        public Builder openIdEnabled(Boolean openIdEnabled) {
            this.openIdEnabled = openIdEnabled;
            return this;
        }

        @Override
        public ControlRequest build() {
            return new ControlRequest(this.appId, this.requestBody, this.packageName, this.productId, this.sdkVersion, this.openIdInitialized, this.openIdEnabled, super.buildUnknownFields());
        }
    }

    private static final class ControlRequestAdapter extends ProtoAdapter<ControlRequest> {
        ControlRequestAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ControlRequest.class);
        }

        @Override
        public int encodedSize(ControlRequest value) {
            int size = 0;
            if (value.appId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.appId);
            if (value.requestBody != null) size += RequestBody2.ADAPTER.encodedSizeWithTag(2, value.requestBody);
            if (value.packageName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.packageName);
            if (value.productId != null) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.productId);
            if (value.sdkVersion != null) size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.sdkVersion);
            if (value.openIdInitialized != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.openIdInitialized);
            if (value.openIdEnabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.openIdEnabled);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ControlRequest value) throws IOException {
            if (value.appId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appId);
            if (value.requestBody != null) RequestBody2.ADAPTER.encodeWithTag(writer, 2, value.requestBody);
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.packageName);
            if (value.productId != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.productId);
            if (value.sdkVersion != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.sdkVersion);
            if (value.openIdInitialized != null) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.openIdInitialized);
            if (value.openIdEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.openIdEnabled);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ControlRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.appId = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.requestBody = RequestBody2.ADAPTER.decode(reader); break;
                    case 3: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.productId = ProtoAdapter.INT32.decode(reader); break;
                    case 5: builder.sdkVersion = ProtoAdapter.INT32.decode(reader); break;
                    case 6: builder.openIdInitialized = ProtoAdapter.BOOL.decode(reader); break;
                    case 7: builder.openIdEnabled = ProtoAdapter.BOOL.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ControlRequest redact(ControlRequest value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
