package com.ixtavio.mobad.ads.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * The device part of a content request: ids, system, network, screen and place.
 */
public final class DeviceInfoRequest extends Message<DeviceInfoRequest, DeviceInfoRequest.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<DeviceInfoRequest> ADAPTER = new DeviceInfoRequestAdapter();
    public final String deviceId;
    public final String updateMark;
    public final String secondId;
    public final String thirdId;
    public final String firstId;
    public final Boolean enabled;
    public final String deviceInfo;
    public final String appInfo;
    public final String romVersion;
    public final String osName;
    public final String osVersion;
    public final String userAgent;
    public final String brand;
    public final String networkType;
    public final String networkSubtype;
    public final Integer versionCode;
    public final String versionName;
    public final String secondaryImei;
    public final String oaidSign;
    public final String latitude;
    public final String longitude;
    public final String connectionType;
    public final Integer screenHeight;
    public final Integer screenWidth;
    public final Integer rotation;
    public final String systemProperty;
    public final String extra;
    public final Long timestamp;
    public final Integer maxCount;
    public final String platform;

    public DeviceInfoRequest(String deviceId, String updateMark, String secondId, String thirdId, String firstId, Boolean enabled, String deviceInfo, String appInfo, String romVersion, String osName, String osVersion, String userAgent, String brand, String networkType, String networkSubtype, Integer versionCode, String versionName, String secondaryImei, String oaidSign, String latitude, String longitude, String connectionType, Integer screenHeight, Integer screenWidth, Integer rotation, String systemProperty, String extra, Long timestamp, Integer maxCount, String platform) {
        this(deviceId, updateMark, secondId, thirdId, firstId, enabled, deviceInfo, appInfo, romVersion, osName, osVersion, userAgent, brand, networkType, networkSubtype, versionCode, versionName, secondaryImei, oaidSign, latitude, longitude, connectionType, screenHeight, screenWidth, rotation, systemProperty, extra, timestamp, maxCount, platform, ByteString.EMPTY);
    }

    public DeviceInfoRequest(String deviceId, String updateMark, String secondId, String thirdId, String firstId, Boolean enabled, String deviceInfo, String appInfo, String romVersion, String osName, String osVersion, String userAgent, String brand, String networkType, String networkSubtype, Integer versionCode, String versionName, String secondaryImei, String oaidSign, String latitude, String longitude, String connectionType, Integer screenHeight, Integer screenWidth, Integer rotation, String systemProperty, String extra, Long timestamp, Integer maxCount, String platform, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.deviceId = deviceId;
        this.updateMark = updateMark;
        this.secondId = secondId;
        this.thirdId = thirdId;
        this.firstId = firstId;
        this.enabled = enabled;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
        this.romVersion = romVersion;
        this.osName = osName;
        this.osVersion = osVersion;
        this.userAgent = userAgent;
        this.brand = brand;
        this.networkType = networkType;
        this.networkSubtype = networkSubtype;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.secondaryImei = secondaryImei;
        this.oaidSign = oaidSign;
        this.latitude = latitude;
        this.longitude = longitude;
        this.connectionType = connectionType;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.rotation = rotation;
        this.systemProperty = systemProperty;
        this.extra = extra;
        this.timestamp = timestamp;
        this.maxCount = maxCount;
        this.platform = platform;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.deviceId = this.deviceId;
        builder.updateMark = this.updateMark;
        builder.secondId = this.secondId;
        builder.thirdId = this.thirdId;
        builder.firstId = this.firstId;
        builder.enabled = this.enabled;
        builder.deviceInfo = this.deviceInfo;
        builder.appInfo = this.appInfo;
        builder.romVersion = this.romVersion;
        builder.osName = this.osName;
        builder.osVersion = this.osVersion;
        builder.userAgent = this.userAgent;
        builder.brand = this.brand;
        builder.networkType = this.networkType;
        builder.networkSubtype = this.networkSubtype;
        builder.versionCode = this.versionCode;
        builder.versionName = this.versionName;
        builder.secondaryImei = this.secondaryImei;
        builder.oaidSign = this.oaidSign;
        builder.latitude = this.latitude;
        builder.longitude = this.longitude;
        builder.connectionType = this.connectionType;
        builder.screenHeight = this.screenHeight;
        builder.screenWidth = this.screenWidth;
        builder.rotation = this.rotation;
        builder.systemProperty = this.systemProperty;
        builder.extra = this.extra;
        builder.timestamp = this.timestamp;
        builder.maxCount = this.maxCount;
        builder.platform = this.platform;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (deviceId != null) builder.append(", deviceId=").append(deviceId);
        if (updateMark != null) builder.append(", updateMark=").append(updateMark);
        if (secondId != null) builder.append(", secondId=").append(secondId);
        if (thirdId != null) builder.append(", thirdId=").append(thirdId);
        if (firstId != null) builder.append(", firstId=").append(firstId);
        if (enabled != null) builder.append(", enabled=").append(enabled);
        if (deviceInfo != null) builder.append(", deviceInfo=").append(deviceInfo);
        if (appInfo != null) builder.append(", appInfo=").append(appInfo);
        if (romVersion != null) builder.append(", romVersion=").append(romVersion);
        if (osName != null) builder.append(", osName=").append(osName);
        if (osVersion != null) builder.append(", osVersion=").append(osVersion);
        if (userAgent != null) builder.append(", userAgent=").append(userAgent);
        if (brand != null) builder.append(", brand=").append(brand);
        if (networkType != null) builder.append(", networkType=").append(networkType);
        if (networkSubtype != null) builder.append(", networkSubtype=").append(networkSubtype);
        if (versionCode != null) builder.append(", versionCode=").append(versionCode);
        if (versionName != null) builder.append(", versionName=").append(versionName);
        if (secondaryImei != null) builder.append(", secondaryImei=").append(secondaryImei);
        if (oaidSign != null) builder.append(", oaidSign=").append(oaidSign);
        if (latitude != null) builder.append(", latitude=").append(latitude);
        if (longitude != null) builder.append(", longitude=").append(longitude);
        if (connectionType != null) builder.append(", connectionType=").append(connectionType);
        if (screenHeight != null) builder.append(", screenHeight=").append(screenHeight);
        if (screenWidth != null) builder.append(", screenWidth=").append(screenWidth);
        if (rotation != null) builder.append(", rotation=").append(rotation);
        if (systemProperty != null) builder.append(", systemProperty=").append(systemProperty);
        if (extra != null) builder.append(", extra=").append(extra);
        if (timestamp != null) builder.append(", timestamp=").append(timestamp);
        if (maxCount != null) builder.append(", maxCount=").append(maxCount);
        if (platform != null) builder.append(", platform=").append(platform);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "DeviceInfoRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DeviceInfoRequest, Builder> {
        public String deviceId;
        public String updateMark;
        public String secondId;
        public String thirdId;
        public String firstId;
        public Boolean enabled;
        public String deviceInfo;
        public String appInfo;
        public String romVersion;
        public String osName;
        public String osVersion;
        public String userAgent;
        public String brand;
        public String networkType;
        public String networkSubtype;
        public Integer versionCode;
        public String versionName;
        public String secondaryImei;
        public String oaidSign;
        public String latitude;
        public String longitude;
        public String connectionType;
        public Integer screenHeight;
        public Integer screenWidth;
        public Integer rotation;
        public String systemProperty;
        public String extra;
        public Long timestamp;
        public Integer maxCount;
        public String platform;

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder updateMark(String updateMark) {
            this.updateMark = updateMark;
            return this;
        }

        public Builder secondId(String secondId) {
            this.secondId = secondId;
            return this;
        }

        public Builder thirdId(String thirdId) {
            this.thirdId = thirdId;
            return this;
        }

        public Builder firstId(String firstId) {
            this.firstId = firstId;
            return this;
        }

        public Builder enabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder deviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder appInfo(String appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder romVersion(String romVersion) {
            this.romVersion = romVersion;
            return this;
        }

        public Builder osName(String osName) {
            this.osName = osName;
            return this;
        }

        public Builder osVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder brand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder networkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder networkSubtype(String networkSubtype) {
            this.networkSubtype = networkSubtype;
            return this;
        }

        public Builder versionCode(Integer versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder secondaryImei(String secondaryImei) {
            this.secondaryImei = secondaryImei;
            return this;
        }

        public Builder oaidSign(String oaidSign) {
            this.oaidSign = oaidSign;
            return this;
        }

        public Builder latitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder connectionType(String connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder screenHeight(Integer screenHeight) {
            this.screenHeight = screenHeight;
            return this;
        }

        public Builder screenWidth(Integer screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public Builder rotation(Integer rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder systemProperty(String systemProperty) {
            this.systemProperty = systemProperty;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder maxCount(Integer maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        @Override
        public DeviceInfoRequest build() {
            return new DeviceInfoRequest(this.deviceId, this.updateMark, this.secondId, this.thirdId, this.firstId, this.enabled, this.deviceInfo, this.appInfo, this.romVersion, this.osName, this.osVersion, this.userAgent, this.brand, this.networkType, this.networkSubtype, this.versionCode, this.versionName, this.secondaryImei, this.oaidSign, this.latitude, this.longitude, this.connectionType, this.screenHeight, this.screenWidth, this.rotation, this.systemProperty, this.extra, this.timestamp, this.maxCount, this.platform, super.buildUnknownFields());
        }
    }

    private static final class DeviceInfoRequestAdapter extends ProtoAdapter<DeviceInfoRequest> {
        DeviceInfoRequestAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceInfoRequest.class);
        }

        @Override
        public int encodedSize(DeviceInfoRequest value) {
            int size = 0;
            if (value.deviceId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.deviceId);
            if (value.updateMark != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.updateMark);
            if (value.secondId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.secondId);
            if (value.thirdId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.thirdId);
            if (value.firstId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.firstId);
            if (value.enabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.enabled);
            if (value.deviceInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.deviceInfo);
            if (value.appInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.appInfo);
            if (value.romVersion != null) size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.romVersion);
            if (value.osName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.osName);
            if (value.osVersion != null) size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.osVersion);
            if (value.userAgent != null) size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.userAgent);
            if (value.brand != null) size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.brand);
            if (value.networkType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.networkType);
            if (value.networkSubtype != null) size += ProtoAdapter.STRING.encodedSizeWithTag(15, value.networkSubtype);
            if (value.versionCode != null) size += ProtoAdapter.INT32.encodedSizeWithTag(16, value.versionCode);
            if (value.versionName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(17, value.versionName);
            if (value.secondaryImei != null) size += ProtoAdapter.STRING.encodedSizeWithTag(18, value.secondaryImei);
            if (value.oaidSign != null) size += ProtoAdapter.STRING.encodedSizeWithTag(19, value.oaidSign);
            if (value.latitude != null) size += ProtoAdapter.STRING.encodedSizeWithTag(20, value.latitude);
            if (value.longitude != null) size += ProtoAdapter.STRING.encodedSizeWithTag(21, value.longitude);
            if (value.connectionType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(22, value.connectionType);
            if (value.screenHeight != null) size += ProtoAdapter.INT32.encodedSizeWithTag(23, value.screenHeight);
            if (value.screenWidth != null) size += ProtoAdapter.INT32.encodedSizeWithTag(24, value.screenWidth);
            if (value.rotation != null) size += ProtoAdapter.INT32.encodedSizeWithTag(25, value.rotation);
            if (value.systemProperty != null) size += ProtoAdapter.STRING.encodedSizeWithTag(26, value.systemProperty);
            if (value.extra != null) size += ProtoAdapter.STRING.encodedSizeWithTag(27, value.extra);
            if (value.timestamp != null) size += ProtoAdapter.INT64.encodedSizeWithTag(28, value.timestamp);
            if (value.maxCount != null) size += ProtoAdapter.INT32.encodedSizeWithTag(29, value.maxCount);
            if (value.platform != null) size += ProtoAdapter.STRING.encodedSizeWithTag(30, value.platform);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceInfoRequest value) throws IOException {
            if (value.deviceId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.deviceId);
            if (value.updateMark != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.updateMark);
            if (value.secondId != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.secondId);
            if (value.thirdId != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.thirdId);
            if (value.firstId != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.firstId);
            if (value.enabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.enabled);
            if (value.deviceInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.deviceInfo);
            if (value.appInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.appInfo);
            if (value.romVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.romVersion);
            if (value.osName != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.osName);
            if (value.osVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.osVersion);
            if (value.userAgent != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.userAgent);
            if (value.brand != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.brand);
            if (value.networkType != null) ProtoAdapter.STRING.encodeWithTag(writer, 14, value.networkType);
            if (value.networkSubtype != null) ProtoAdapter.STRING.encodeWithTag(writer, 15, value.networkSubtype);
            if (value.versionCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 16, value.versionCode);
            if (value.versionName != null) ProtoAdapter.STRING.encodeWithTag(writer, 17, value.versionName);
            if (value.secondaryImei != null) ProtoAdapter.STRING.encodeWithTag(writer, 18, value.secondaryImei);
            if (value.oaidSign != null) ProtoAdapter.STRING.encodeWithTag(writer, 19, value.oaidSign);
            if (value.latitude != null) ProtoAdapter.STRING.encodeWithTag(writer, 20, value.latitude);
            if (value.longitude != null) ProtoAdapter.STRING.encodeWithTag(writer, 21, value.longitude);
            if (value.connectionType != null) ProtoAdapter.STRING.encodeWithTag(writer, 22, value.connectionType);
            if (value.screenHeight != null) ProtoAdapter.INT32.encodeWithTag(writer, 23, value.screenHeight);
            if (value.screenWidth != null) ProtoAdapter.INT32.encodeWithTag(writer, 24, value.screenWidth);
            if (value.rotation != null) ProtoAdapter.INT32.encodeWithTag(writer, 25, value.rotation);
            if (value.systemProperty != null) ProtoAdapter.STRING.encodeWithTag(writer, 26, value.systemProperty);
            if (value.extra != null) ProtoAdapter.STRING.encodeWithTag(writer, 27, value.extra);
            if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 28, value.timestamp);
            if (value.maxCount != null) ProtoAdapter.INT32.encodeWithTag(writer, 29, value.maxCount);
            if (value.platform != null) ProtoAdapter.STRING.encodeWithTag(writer, 30, value.platform);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DeviceInfoRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.deviceId = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.updateMark = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.secondId = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.thirdId = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.firstId = ProtoAdapter.STRING.decode(reader); break;
                    case 6: builder.enabled = ProtoAdapter.BOOL.decode(reader); break;
                    case 7: builder.deviceInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 8: builder.appInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 9: builder.romVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 10: builder.osName = ProtoAdapter.STRING.decode(reader); break;
                    case 11: builder.osVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 12: builder.userAgent = ProtoAdapter.STRING.decode(reader); break;
                    case 13: builder.brand = ProtoAdapter.STRING.decode(reader); break;
                    case 14: builder.networkType = ProtoAdapter.STRING.decode(reader); break;
                    case 15: builder.networkSubtype = ProtoAdapter.STRING.decode(reader); break;
                    case 16: builder.versionCode = ProtoAdapter.INT32.decode(reader); break;
                    case 17: builder.versionName = ProtoAdapter.STRING.decode(reader); break;
                    case 18: builder.secondaryImei = ProtoAdapter.STRING.decode(reader); break;
                    case 19: builder.oaidSign = ProtoAdapter.STRING.decode(reader); break;
                    case 20: builder.latitude = ProtoAdapter.STRING.decode(reader); break;
                    case 21: builder.longitude = ProtoAdapter.STRING.decode(reader); break;
                    case 22: builder.connectionType = ProtoAdapter.STRING.decode(reader); break;
                    case 23: builder.screenHeight = ProtoAdapter.INT32.decode(reader); break;
                    case 24: builder.screenWidth = ProtoAdapter.INT32.decode(reader); break;
                    case 25: builder.rotation = ProtoAdapter.INT32.decode(reader); break;
                    case 26: builder.systemProperty = ProtoAdapter.STRING.decode(reader); break;
                    case 27: builder.extra = ProtoAdapter.STRING.decode(reader); break;
                    case 28: builder.timestamp = ProtoAdapter.INT64.decode(reader); break;
                    case 29: builder.maxCount = ProtoAdapter.INT32.decode(reader); break;
                    case 30: builder.platform = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public DeviceInfoRequest redact(DeviceInfoRequest value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
