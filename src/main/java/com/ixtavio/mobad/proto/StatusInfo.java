/*
 * Wraps a required integer code (tag 1) and an optional integer sub-code (tag 2) as a Wire
 * protobuf message, used as the nested part type of ConfigInfo. StatusInfoAdapter always writes
 * the code, writes the sub-code only when it is set, and then copies the preserved unknown fields.
 * Its decode fills StatusInfoBuilder, whose build throws if no code arrived. defaultCode and
 * defaultSubCode are both the Integer 0, and neither replaces a missing value.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class StatusInfo extends Message<StatusInfo, com.ixtavio.mobad.proto.StatusInfo.StatusInfoBuilder> {
    private static final long serialVersionUID = 0L;
    /**
     * Supplies toString's field labels and prefix in three slices: indices 0–19, 20–41 and 42–50,
     * each read with its own key.
     */
    private static short[] encodedChars = {17150, 17138, 17073, 17085, 17084, 17073, 17063, 17056, 17056, 17079, 17084,
            17062, 17030, 17083, 17087, 17079, 17085, 17063, 17062, 17135, 29656, 29652, 29575, 29581, 29594, 29591,
            29604, 29574, 29597, 29595, 29574, 29597, 29568, 29581, 29600, 29597, 29593, 29585, 29595, 29569, 29568,
            29641, 18639, 18666, 18637, 18657, 18656, 18664, 18663, 18665, 18677};
    public static final ProtoAdapter<com.ixtavio.mobad.proto.StatusInfo> adapter = new StatusInfoAdapter();
    public static final Integer defaultCode;
    public static final Integer defaultSubCode;
    public final Integer code;
    public final Integer subCode;

    static {
        defaultCode = Integer.valueOf(0);
        // Both defaults refer to the same boxed 0.
        defaultSubCode = defaultCode;
    }

    // XORs a slice of encodedChars with the given key to rebuild a string.
    private static String decode(int start, int end, int off) {
        char[] cArr = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            cArr[i] = (char) (encodedChars[start + i] ^ off);
        }
        return new String(cArr);
    }

    private static final class StatusInfoAdapter extends ProtoAdapter<com.ixtavio.mobad.proto.StatusInfo> {
        StatusInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, StatusInfo.class);
        }

        @Override
        public StatusInfo redact(StatusInfo value) {
            // No field of this message is marked redacted.
            return value;
        }

        @Override
        public int encodedSize(com.ixtavio.mobad.proto.StatusInfo value) {
            // The code is sized without a null check because every message that build returns has
            // one. Example: code 3 with sub-code 200 gives (1 + 1) + (1 + 2) = 5 bytes, since 200
            // needs a two-byte varint.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.code) + (value.subCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.subCode) : 0) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, com.ixtavio.mobad.proto.StatusInfo value) throws IOException {
            // Writes the code first, then the optional sub-code, then the preserved unknown bytes.
            // encodedSize must match this layout byte for byte.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            if (value.subCode != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.subCode);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public com.ixtavio.mobad.proto.StatusInfo decode(ProtoReader reader) throws IOException {
            com.ixtavio.mobad.proto.StatusInfo.StatusInfoBuilder builder = new com.ixtavio.mobad.proto.StatusInfo.StatusInfoBuilder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // At the end of this message's bytes, build checks that tag 1 was seen. A nested
                // StatusInfo missing its code therefore makes the whole enclosing decode throw.
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                } else if (tag != 1) {
                    // Besides tag 1, only tag 2 is known. A repeated tag overwrites the earlier
                    // value.
                    switch (tag) {
                        case 2:
                            builder.setSubCode(ProtoAdapter.INT32.decode(reader));
                            continue;
                        default:
                            // Other tags are read by their wire encoding and kept, so encode
                            // writes them back.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            continue;
                    }
                } else {
                    builder.setCode(ProtoAdapter.INT32.decode(reader));
                }
            }
        }
    }

    public StatusInfo(Integer code, Integer subCode, ByteString unknownFields) {
        super(adapter, unknownFields);
        this.code = code;
        this.subCode = subCode;
    }

    @Override
    public StatusInfoBuilder newBuilder() {
        // Copies both integers and the unknown bytes, so a changed copy can be built without
        // touching this message.
        StatusInfoBuilder builder = new StatusInfoBuilder();
        builder.code = this.code;
        builder.subCode = this.subCode;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The code is appended even when it is null, which prints the text null. The sub-code and
        // its label appear only when the sub-code is set.
        sb.append(decode(0, 20, 17106));
        sb.append(this.code);
        if (this.subCode != null) {
            sb.append(decode(20, 42, 29684));
            sb.append(this.subCode);
        }
        // The first two characters of the first label are replaced by the 9-character prefix from
        // indices 42–50, then a closing brace is appended.
        return sb.replace(0, 2, decode(42, 51, 18574)).append('}').toString();
    }

    /**
     * Holds values during decoding or building. setCode must receive a non-null value before build
     * is called.
     */
    public static final class StatusInfoBuilder extends Message.Builder<com.ixtavio.mobad.proto.StatusInfo, com.ixtavio.mobad.proto.StatusInfo.StatusInfoBuilder> {
        private static short[] encodedChars = {8672, 8684, 8685, 8672, 8694, 8689, 8689, 8678, 8685, 8695, 8663, 8682,
                8686, 8678, 8684, 8694, 8695};
        public Integer code;
        public Integer subCode;

        public com.ixtavio.mobad.proto.StatusInfo.StatusInfoBuilder setCode(Integer code) {
            this.code = code;
            return this;
        }

        public com.ixtavio.mobad.proto.StatusInfo.StatusInfoBuilder setSubCode(Integer subCode) {
            this.subCode = subCode;
            return this;
        }

        public com.ixtavio.mobad.proto.StatusInfo build() {
            Integer num = this.code;
            if (num != null) {
                return new com.ixtavio.mobad.proto.StatusInfo(this.code, this.subCode, super.buildUnknownFields());
            }
            // Passes the missing value and the 17-character field name from this builder's table
            // to missingRequiredFields, which returns the exception thrown here.
            throw Internal.missingRequiredFields(num, decode(0, 17, 8579));
        }

        // XORs a slice of encodedChars with the given key to rebuild a string.
        private static String decode(int start, int end, int off) {
            char[] cArr = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                cArr[i] = (char) (encodedChars[start + i] ^ off);
            }
            return new String(cArr);
        }
    }
}
