package com.ixtavio.mobad.proto.msg;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * An installed app the ad activates: its package, the action to start, the lowest version and its signers.
 */
public final class ActivatingInfo extends Message<ActivatingInfo, ActivatingInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ActivatingInfo> ADAPTER = new ActivatingInfoAdapter();
    public final String packageName;
    public final String action;
    public final Integer minVersionCode;
    public final List<SignerInfo> signers;

    public ActivatingInfo(String packageName, String action, Integer minVersionCode, List<SignerInfo> signers) {
        this(packageName, action, minVersionCode, signers, ByteString.EMPTY);
    }

    public ActivatingInfo(String packageName, String action, Integer minVersionCode, List<SignerInfo> signers, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.packageName = packageName;
        this.action = action;
        this.minVersionCode = minVersionCode;
        this.signers = Internal.immutableCopyOf("signers", signers);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.packageName = this.packageName;
        builder.action = this.action;
        builder.minVersionCode = this.minVersionCode;
        builder.signers = Internal.copyOf(this.signers);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (action != null) builder.append(", action=").append(action);
        if (minVersionCode != null) builder.append(", minVersionCode=").append(minVersionCode);
        if (!signers.isEmpty()) builder.append(", signers=").append(signers);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ActivatingInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ActivatingInfo, Builder> {
        public String packageName;
        public String action;
        public Integer minVersionCode;
        public List<SignerInfo> signers = Internal.newMutableList();

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder minVersionCode(Integer minVersionCode) {
            this.minVersionCode = minVersionCode;
            return this;
        }

        public Builder signers(List<SignerInfo> signers) {
            Internal.checkElementsNotNull(signers);
            this.signers = signers;
            return this;
        }

        @Override
        public ActivatingInfo build() {
            return new ActivatingInfo(this.packageName, this.action, this.minVersionCode, this.signers, super.buildUnknownFields());
        }
    }

    private static final class ActivatingInfoAdapter extends ProtoAdapter<ActivatingInfo> {
        ActivatingInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ActivatingInfo.class);
        }

        @Override
        public int encodedSize(ActivatingInfo value) {
            int size = 0;
            if (value.packageName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.packageName);
            if (value.action != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.action);
            if (value.minVersionCode != null) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.minVersionCode);
            size += SignerInfo.ADAPTER.asRepeated().encodedSizeWithTag(4, value.signers);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ActivatingInfo value) throws IOException {
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.packageName);
            if (value.action != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.action);
            if (value.minVersionCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.minVersionCode);
            SignerInfo.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.signers);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ActivatingInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.action = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.minVersionCode = ProtoAdapter.INT32.decode(reader); break;
                    case 4: builder.signers.add(SignerInfo.ADAPTER.decode(reader)); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ActivatingInfo redact(ActivatingInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
