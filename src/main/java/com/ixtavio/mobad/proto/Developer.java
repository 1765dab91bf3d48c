/*
 * Holds an immutable protobuf message with three optional strings: name (tag 1), website (tag 2)
 * and phone (tag 3). The adapter sizes and writes only non-null fields, reads them back by tag
 * through the Builder, and keeps unrecognised tags as unknown fields so they survive a decode and
 * re-encode. AppAdInfo embeds it as its required tag 2, so there it is read within the outer
 * message's bounds. toString() prints only the set fields, with labels XOR-decoded from
 * ENCODED_CHARS.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class Developer extends Message<Developer, Developer.Builder> {
    public static final ProtoAdapter<Developer> ADAPTER;
    private static final long serialVersionUID = 0L;
    /**
     * Thirty-one elements in four slices (8, 9, 8 and 6 long) matching the index pairs used in
     * toString().
     */
    private static short[] ENCODED_CHARS = new short[]{22453, 22457, 22518, 22506, 22479, 22524, 22507, 22436, 16538, 16534, 16580, 16601, 16603, 16608, 16595, 16580, 16523, 22195, 22207, 22270, 22257, 22217, 22266, 22253, 22178, 20049, 20080, 20067, 20058, 20070, 20078};
    public final String name;
    public final String phone;
    public final String website;

    // Decodes a slice of ENCODED_CHARS by XOR-ing each element with the key.
    private static String xorDecode(int start, int end, int xor) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (ENCODED_CHARS[start + i] ^ xor);
        }
        return new String(result);
    }

    /**
     * Arguments follow tag order name, website, phone, which differs from the field declaration
     * order; build() passes them the same way.
     */
    public Developer(String name, String website, String phone, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.website = website;
        this.phone = phone;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.name = this.name;
        builder.phone = this.phone;
        builder.website = this.website;
        // Copies the preserved unknown-field bytes into the new builder.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.name != null) {
            builder.append(xorDecode(0, 8, 22425));
            builder.append(this.name);
        }
        if (this.website != null) {
            builder.append(xorDecode(8, 17, 16566));
            builder.append(this.website);
        }
        if (this.phone != null) {
            builder.append(xorDecode(17, 25, 22175));
            builder.append(this.phone);
        }
        // Replaces the first two characters with another decoded slice and appends '}'; when all
        // three fields are null the builder is empty and the slice is simply inserted.
        return builder.replace(0, 2, xorDecode(25, 31, 19989)).append('}').toString();
    }

    static {
        ADAPTER = new DeveloperAdapter();
    }



    private static final class DeveloperAdapter extends ProtoAdapter<Developer> {
        DeveloperAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Developer.class);
        }

        @Override
        public Developer redact(Developer value) {
            // No field of this message is marked redacted.
            return value;
        }

        @Override
        public int encodedSize(Developer developer) {
            // For example a 5-char ASCII name adds 1 key byte + 1 length byte + 5 = 7; a string
            // longer than 127 UTF-8 bytes needs a two-byte length.
            return (developer.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, developer.name) : 0) + (developer.website != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, developer.website) : 0) + (developer.phone != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, developer.phone) : 0) + developer.unknownFields().size();
        }

        @Override
        public Developer decode(ProtoReader reader) throws IOException {
            Developer.Builder builder = new Developer.Builder();
            // The token must go back to endMessage() after the loop so the reader leaves this
            // message's bounds.
            long token = reader.beginMessage();

            int nextTag;
            // nextTag() yields -1 at the end of this message; a repeated tag keeps the last value.
            while ((nextTag = reader.nextTag()) != -1) {
                switch (nextTag) {
                    case 1:
                        builder.setName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setWebsite(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setPhone(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognised tags are kept as unknown fields and written back by
                        // encode().
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }

            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, Developer developer) throws IOException {
            if (developer.name != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, developer.name);
            }

            if (developer.website != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, developer.website);
            }

            if (developer.phone != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, developer.phone);
            }

            // Unknown fields are appended after the three known tags.
            writer.writeBytes(developer.unknownFields());
        }
    }


    public static final class Builder extends Message.Builder<Developer, Developer.Builder> {
        public String name;
        public String phone;
        public String website;


        public Developer build() {
            // build() checks no field, so an untouched Builder yields a message with every field
            // null.
            return new Developer(this.name, this.website, this.phone, super.buildUnknownFields());
        }

        public Developer.Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Developer.Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Developer.Builder setWebsite(String website) {
            this.website = website;
            return this;
        }
    }
}
