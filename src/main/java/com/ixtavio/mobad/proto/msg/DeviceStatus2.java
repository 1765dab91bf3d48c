package com.ixtavio.mobad.proto.msg;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Network, operator, rotation and location of the device.
 */
public final class DeviceStatus2 extends Message<DeviceStatus2, DeviceStatus2.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<DeviceStatus2> ADAPTER = new DeviceStatus2Adapter();
    public final GeoInfo geoInfo;
    public final OperatorType operatorType;
    public final NetworkType networkType;
    public final Integer rotation;
    public final Integer connectionState;

    public DeviceStatus2(GeoInfo geoInfo, OperatorType operatorType, NetworkType networkType, Integer rotation, Integer connectionState) {
        this(geoInfo, operatorType, networkType, rotation, connectionState, ByteString.EMPTY);
    }

    public DeviceStatus2(GeoInfo geoInfo, OperatorType operatorType, NetworkType networkType, Integer rotation, Integer connectionState, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.geoInfo = geoInfo;
        this.operatorType = operatorType;
        this.networkType = networkType;
        this.rotation = rotation;
        this.connectionState = connectionState;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.geoInfo = this.geoInfo;
        builder.operatorType = this.operatorType;
        builder.networkType = this.networkType;
        builder.rotation = this.rotation;
        builder.connectionState = this.connectionState;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (geoInfo != null) builder.append(", geoInfo=").append(geoInfo);
        if (operatorType != null) builder.append(", operatorType=").append(operatorType);
        if (networkType != null) builder.append(", networkType=").append(networkType);
        if (rotation != null) builder.append(", rotation=").append(rotation);
        if (connectionState != null) builder.append(", connectionState=").append(connectionState);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "DeviceStatus2{").append('}').toString();
    }

    public enum NetworkType implements WireEnum {
        DEFAULT(0),
        PRIMARY(1),
        SECONDARY(2),
        TERTIARY(3),
        QUATERNARY(4);

        public static final ProtoAdapter<NetworkType> ADAPTER = new EnumAdapter<NetworkType>(NetworkType.class) {
            @Override
            protected NetworkType fromValue(int value) {
                return NetworkType.fromValue(value);
            }
        };

        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        public static NetworkType fromValue(int value) {
            for (NetworkType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    public enum OperatorType implements WireEnum {
        DEFAULT(0),
        PRIMARY(1),
        SECONDARY(2),
        TERTIARY(3),
        QUATERNARY(4);

        public static final ProtoAdapter<OperatorType> ADAPTER = new EnumAdapter<OperatorType>(OperatorType.class) {
            @Override
            protected OperatorType fromValue(int value) {
                return OperatorType.fromValue(value);
            }
        };

        private final int value;

        OperatorType(int value) {
            this.value = value;
        }

        public static OperatorType fromValue(int value) {
            for (OperatorType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    public static final class Builder extends Message.Builder<DeviceStatus2, Builder> {
        public GeoInfo geoInfo;
        public OperatorType operatorType;
        public NetworkType networkType;
        public Integer rotation;
        public Integer connectionState;

        public Builder geoInfo(GeoInfo geoInfo) {
            this.geoInfo = geoInfo;
            return this;
        }

        public Builder operatorType(OperatorType operatorType) {
            this.operatorType = operatorType;
            return this;
        }

        public Builder networkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder rotation(Integer rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder connectionState(Integer connectionState) {
            this.connectionState = connectionState;
            return this;
        }

        @Override
        public DeviceStatus2 build() {
            return new DeviceStatus2(this.geoInfo, this.operatorType, this.networkType, this.rotation, this.connectionState, super.buildUnknownFields());
        }
    }

    private static final class DeviceStatus2Adapter extends ProtoAdapter<DeviceStatus2> {
        DeviceStatus2Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceStatus2.class);
        }

        @Override
        public int encodedSize(DeviceStatus2 value) {
            int size = 0;
            if (value.geoInfo != null) size += GeoInfo.ADAPTER.encodedSizeWithTag(1, value.geoInfo);
            if (value.operatorType != null) size += OperatorType.ADAPTER.encodedSizeWithTag(2, value.operatorType);
            if (value.networkType != null) size += NetworkType.ADAPTER.encodedSizeWithTag(3, value.networkType);
            if (value.rotation != null) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.rotation);
            if (value.connectionState != null) size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.connectionState);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceStatus2 value) throws IOException {
            if (value.geoInfo != null) GeoInfo.ADAPTER.encodeWithTag(writer, 1, value.geoInfo);
            if (value.operatorType != null) OperatorType.ADAPTER.encodeWithTag(writer, 2, value.operatorType);
            if (value.networkType != null) NetworkType.ADAPTER.encodeWithTag(writer, 3, value.networkType);
            if (value.rotation != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.rotation);
            if (value.connectionState != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.connectionState);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DeviceStatus2 decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.geoInfo = GeoInfo.ADAPTER.decode(reader); break;
                    case 2:
                        try {
                            builder.operatorType = OperatorType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        try {
                            builder.networkType = NetworkType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 4: builder.rotation = ProtoAdapter.INT32.decode(reader); break;
                    case 5: builder.connectionState = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public DeviceStatus2 redact(DeviceStatus2 value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
