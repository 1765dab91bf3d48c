/*
 * Holds an immutable protobuf message, encoded with the Wire runtime, that pairs a required nested
 * AppInfo2 (tag 1) and a required nested Developer (tag 2) with optional version (tag 3) and
 * summary (tag 4) strings. The nested adapter reads tagged fields into a Builder and then calls
 * build(), which throws when either nested message never arrived. Encoding writes the known tags
 * in ascending order, then any unknown-field bytes kept from decoding. newBuilder() copies every
 * field plus those bytes, so a message can be altered and rebuilt without losing them.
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

public final class AppAdInfo extends Message<AppAdInfo, AppAdInfo.Builder> {
    /**
     * Stateless codec shared by every instance; the static block assigns it and the constructor
     * hands it to the Message superclass.
     */
    public static final ProtoAdapter<AppAdInfo> ADAPTER;
    private static final long serialVersionUID = 0L;
    /**
     * Forty encoded elements forming five 8-element slices; the start and end indices passed to
     * xorDecode in toString() must line up with these boundaries, or the decoded text comes out
     * garbled.
     */
    private static short[] ENCODED_CHARS = new short[]{28742, 28746, 28686, 28687, 28700, 28707, 28686, 28759, 19734, 19738, 19806, 19807, 19788, 19829, 19785, 19719, 30663, 30667, 30598, 30596, 30607, 30606, 30599, 30678, 28708, 28712, 28778, 28794, 28777, 28774, 28780, 28725, 19295, 19326, 19309, 19282, 19317, 19325, 19316, 19296};
    public final AppInfo2 appInfo;
    public final Developer developer;
    public final String summary;
    public final String version;

    // Decodes a slice of ENCODED_CHARS by XOR-ing each element with the key.
    private static String xorDecode(int start, int end, int xor) {
        // End is exclusive, so xorDecode(8, 16, k) allocates 16 - 8 = 8 chars and reads elements 8
        // through 15; each short is XORed with the int key and narrowed back to a char.
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (ENCODED_CHARS[start + i] ^ xor);
        }
        return new String(result);
    }

    public AppAdInfo(AppInfo2 appInfo, Developer developer, String version, String summary, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.appInfo = appInfo;
        this.developer = developer;
        this.version = version;
        this.summary = summary;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.appInfo = this.appInfo;
        builder.developer = this.developer;
        builder.summary = this.summary;
        builder.version = this.version;
        // Copies the preserved unknown-field bytes so a rebuilt message re-encodes them unchanged.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // appInfo and developer are appended without a null check, so a null one prints as the
        // text "null"; version and summary appear only when set.
        builder.append(xorDecode(0, 8, 28778));
        builder.append(this.appInfo);
        builder.append(xorDecode(8, 16, 19770));
        builder.append(this.developer);
        if (this.version != null) {
            builder.append(xorDecode(16, 24, 30699));
            builder.append(this.version);
        }
        if (this.summary != null) {
            builder.append(xorDecode(24, 32, 28680));
            builder.append(this.summary);
        }
        // Replaces the first two characters of the assembled text with another decoded slice and
        // closes with '}'.
        return builder.replace(0, 2, xorDecode(32, 40, 19227)).append('}').toString();
    }

    static {
        ADAPTER = new AppAdInfoAdapter();
    }


    private static final class AppAdInfoAdapter extends ProtoAdapter<AppAdInfo> {
        AppAdInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AppAdInfo.class);
        }

        @Override
        public AppAdInfo redact(AppAdInfo value) {
            // No field of this message is marked redacted.
            return value;
        }

        @Override
        public int encodedSize(AppAdInfo appadinfo) {
            // Sums key, length and payload bytes for each field that will be written; for example
            // a 3-char ASCII version at tag 3 adds 1 key byte + 1 length byte + 3 = 5. Tags 1 and
            // 2 are counted unconditionally, matching encode().
            return AppInfo2.ADAPTER.encodedSizeWithTag(1, appadinfo.appInfo) + Developer.ADAPTER.encodedSizeWithTag(2, appadinfo.developer) + (appadinfo.version != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, appadinfo.version) : 0) + (appadinfo.summary != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, appadinfo.summary) : 0) + appadinfo.unknownFields().size();
        }

        @Override
        public AppAdInfo decode(ProtoReader reader) throws IOException {
            AppAdInfo.Builder builder = new AppAdInfo.Builder();
            // The token marks where this message's bytes end; endMessage(token) after the loop
            // returns the reader to the enclosing message.
            long token = reader.beginMessage();

            int nextTag;
            // nextTag() yields -1 once this message's bytes are used up; a tag seen twice just
            // overwrites the earlier value through its setter.
            while ((nextTag = reader.nextTag()) != -1) {
                switch (nextTag) {
                    case 1:
                        builder.setAppInfo(AppInfo2.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.setDeveloper(Developer.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.setVersion(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setSummary(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Any unrecognised tag is read with the raw adapter for its wire encoding
                        // and kept on the builder, so encode() can write it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }

            reader.endMessage(token);
            // Throws here when tag 1 or tag 2 was absent from the input.
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, AppAdInfo appadinfo) throws IOException {
            AppInfo2.ADAPTER.encodeWithTag(writer, 1, appadinfo.appInfo);
            Developer.ADAPTER.encodeWithTag(writer, 2, appadinfo.developer);
            if (appadinfo.version != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, appadinfo.version);
            }

            if (appadinfo.summary != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, appadinfo.summary);
            }

            writer.writeBytes(appadinfo.unknownFields());
        }
    }


    public static final class Builder extends Message.Builder<AppAdInfo, AppAdInfo.Builder> {
        /**
         * Two 5-element slices that supply the name arguments paired with the null-checked values
         * in build().
         */
        private static short[] ENCODED_CHARS = new short[]{7263, 7262, 7245, 7282, 7263, 9623, 9622, 9605, 9660, 9600};
        public AppInfo2 appInfo;
        public Developer developer;
        public String summary;
        public String version;

        // Decodes a slice of ENCODED_CHARS by XOR-ing each element with the key.
        private static String xorDecode(int start, int end, int xor) {
            char[] result = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                result[i] = (char) (ENCODED_CHARS[start + i] ^ xor);
            }
            return new String(result);
        }


        public AppAdInfo.Builder setAppInfo(AppInfo2 appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public AppAdInfo build() {
            AppInfo2 appInfo = this.appInfo;
            // Internal.missingRequiredFields takes alternating value and name arguments and
            // returns the exception that is thrown when appInfo or developer is still null.
            if (appInfo == null || this.developer == null) {
                throw Internal.missingRequiredFields(this.appInfo, xorDecode(0, 5, 7227), this.developer, xorDecode(5, 10, 9715));
            }
            // buildUnknownFields() turns the bytes gathered by addUnknownField and
            // addUnknownFields into the ByteString stored on the message.
            return new AppAdInfo(appInfo, this.developer, this.version, this.summary, super.buildUnknownFields());
        }

        public AppAdInfo.Builder setDeveloper(Developer developer) {
            this.developer = developer;
            return this;
        }

        public AppAdInfo.Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public AppAdInfo.Builder setVersion(String version) {
            this.version = version;
            return this;
        }
    }
}
