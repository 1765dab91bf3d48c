package com.ixtavio.mobad.proto.msg;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Device block of the request.
 */
public final class RequestBody2 extends Message<RequestBody2, RequestBody2.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<RequestBody2> ADAPTER = new RequestBody2Adapter();
    public final SdkParams sdkParams;
    public final ConfigInfo configInfo;
    public final ScreenInfo screenInfo;
    public final DeviceStatus2 deviceStatus;
    public final String systemInfo;
    public final String propertyValue;
    public final String packageInfo;
    public final String bootMark;
    public final String updateMark;
    public final Boolean debuggable;

    public RequestBody2(SdkParams sdkParams, ConfigInfo configInfo, ScreenInfo screenInfo, DeviceStatus2 deviceStatus, String systemInfo, String propertyValue, String packageInfo, String bootMark, String updateMark, Boolean debuggable) {
        this(sdkParams, configInfo, screenInfo, deviceStatus, systemInfo, propertyValue, packageInfo, bootMark, updateMark, debuggable, ByteString.EMPTY);
    }

    public RequestBody2(SdkParams sdkParams, ConfigInfo configInfo, ScreenInfo screenInfo, DeviceStatus2 deviceStatus, String systemInfo, String propertyValue, String packageInfo, String bootMark, String updateMark, Boolean debuggable, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.sdkParams = sdkParams;
        this.configInfo = configInfo;
        this.screenInfo = screenInfo;
        this.deviceStatus = deviceStatus;
        this.systemInfo = systemInfo;
        this.propertyValue = propertyValue;
        this.packageInfo = packageInfo;
        this.bootMark = bootMark;
        this.updateMark = updateMark;
        this.debuggable = debuggable;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.sdkParams = this.sdkParams;
        builder.configInfo = this.configInfo;
        builder.screenInfo = this.screenInfo;
        builder.deviceStatus = this.deviceStatus;
        builder.systemInfo = this.systemInfo;
        builder.propertyValue = this.propertyValue;
        builder.packageInfo = this.packageInfo;
        builder.bootMark = this.bootMark;
        builder.updateMark = this.updateMark;
        builder.debuggable = this.debuggable;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (sdkParams != null) builder.append(", sdkParams=").append(sdkParams);
        if (configInfo != null) builder.append(", configInfo=").append(configInfo);
        if (screenInfo != null) builder.append(", screenInfo=").append(screenInfo);
        if (deviceStatus != null) builder.append(", deviceStatus=").append(deviceStatus);
        if (systemInfo != null) builder.append(", systemInfo=").append(systemInfo);
        if (propertyValue != null) builder.append(", propertyValue=").append(propertyValue);
        if (packageInfo != null) builder.append(", packageInfo=").append(packageInfo);
        if (bootMark != null) builder.append(", bootMark=").append(bootMark);
        if (updateMark != null) builder.append(", updateMark=").append(updateMark);
        if (debuggable != null) builder.append(", debuggable=").append(debuggable);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "RequestBody2{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RequestBody2, Builder> {
        public SdkParams sdkParams;
        public ConfigInfo configInfo;
        public ScreenInfo screenInfo;
        public DeviceStatus2 deviceStatus;
        public String systemInfo;
        public String propertyValue;
        public String packageInfo;
        public String bootMark;
        public String updateMark;
        public Boolean debuggable;

        public Builder sdkParams(SdkParams sdkParams) {
            this.sdkParams = sdkParams;
            return this;
        }

        public Builder configInfo(ConfigInfo configInfo) {
            this.configInfo = configInfo;
            return this;
        }

        public Builder screenInfo(ScreenInfo screenInfo) {
            this.screenInfo = screenInfo;
            return this;
        }

        public Builder deviceStatus(DeviceStatus2 deviceStatus) {
            this.deviceStatus = deviceStatus;
            return this;
        }

        public Builder systemInfo(String systemInfo) {
            this.systemInfo = systemInfo;
            return this;
        }

        public Builder propertyValue(String propertyValue) {
            this.propertyValue = propertyValue;
            return this;
        }

        public Builder packageInfo(String packageInfo) {
            this.packageInfo = packageInfo;
            return this;
        }

        public Builder bootMark(String bootMark) {
            this.bootMark = bootMark;
            return this;
        }

        public Builder updateMark(String updateMark) {
            this.updateMark = updateMark;
            return this;
        }

        public Builder debuggable(Boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        @Override
        public RequestBody2 build() {
            return new RequestBody2(this.sdkParams, this.configInfo, this.screenInfo, this.deviceStatus, this.systemInfo, this.propertyValue, this.packageInfo, this.bootMark, this.updateMark, this.debuggable, super.buildUnknownFields());
        }
    }

    private static final class RequestBody2Adapter extends ProtoAdapter<RequestBody2> {
        RequestBody2Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, RequestBody2.class);
        }

        @Override
        public int encodedSize(RequestBody2 value) {
            int size = 0;
            if (value.sdkParams != null) size += SdkParams.ADAPTER.encodedSizeWithTag(1, value.sdkParams);
            if (value.configInfo != null) size += ConfigInfo.ADAPTER.encodedSizeWithTag(2, value.configInfo);
            if (value.screenInfo != null) size += ScreenInfo.ADAPTER.encodedSizeWithTag(3, value.screenInfo);
            if (value.deviceStatus != null) size += DeviceStatus2.ADAPTER.encodedSizeWithTag(4, value.deviceStatus);
            if (value.systemInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.systemInfo);
            if (value.propertyValue != null) size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.propertyValue);
            if (value.packageInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.packageInfo);
            if (value.bootMark != null) size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.bootMark);
            if (value.updateMark != null) size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.updateMark);
            if (value.debuggable != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(10, value.debuggable);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RequestBody2 value) throws IOException {
            if (value.sdkParams != null) SdkParams.ADAPTER.encodeWithTag(writer, 1, value.sdkParams);
            if (value.configInfo != null) ConfigInfo.ADAPTER.encodeWithTag(writer, 2, value.configInfo);
            if (value.screenInfo != null) ScreenInfo.ADAPTER.encodeWithTag(writer, 3, value.screenInfo);
            if (value.deviceStatus != null) DeviceStatus2.ADAPTER.encodeWithTag(writer, 4, value.deviceStatus);
            if (value.systemInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.systemInfo);
            if (value.propertyValue != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.propertyValue);
            if (value.packageInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.packageInfo);
            if (value.bootMark != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.bootMark);
            if (value.updateMark != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.updateMark);
            if (value.debuggable != null) ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.debuggable);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RequestBody2 decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.sdkParams = SdkParams.ADAPTER.decode(reader); break;
                    case 2: builder.configInfo = ConfigInfo.ADAPTER.decode(reader); break;
                    case 3: builder.screenInfo = ScreenInfo.ADAPTER.decode(reader); break;
                    case 4: builder.deviceStatus = DeviceStatus2.ADAPTER.decode(reader); break;
                    case 5: builder.systemInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 6: builder.propertyValue = ProtoAdapter.STRING.decode(reader); break;
                    case 7: builder.packageInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 8: builder.bootMark = ProtoAdapter.STRING.decode(reader); break;
                    case 9: builder.updateMark = ProtoAdapter.STRING.decode(reader); break;
                    case 10: builder.debuggable = ProtoAdapter.BOOL.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public RequestBody2 redact(RequestBody2 value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
