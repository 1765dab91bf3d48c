/*
 * Holds an immutable protobuf message with nine optional fields: strings at tags 1 to 6 and 9, and
 * booleans at tags 7 and 8. Builder.build() checks nothing, so any field may be null, and empty
 * input decodes to a message with every field null. The adapter sizes, writes and reads only
 * non-null fields in tag order and keeps unrecognised tags as unknown fields that are written back
 * after the known ones. AppAdInfo embeds it as its required tag 1. toString() lists only the set
 * fields, using labels XOR-decoded from ENCODED_CHARS.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class AppInfo2 extends Message<AppInfo2, AppInfo2.Builder> {
    public static final ProtoAdapter<AppInfo2> ADAPTER;
    /**
     * Both defaults are Boolean.TRUE, but decode() and build() never apply them: a message whose
     * input lacks tag 8 keeps visible as null.
     */
    public static final Boolean DEFAULT_ENABLED;
    public static final Boolean DEFAULT_VISIBLE;
    private static final long serialVersionUID = 0L;
    /**
     * Eighty-seven elements in ten slices whose boundaries must match the xorDecode calls in
     * toString(); for example the hasAction label spans indices 41 to 57, so xorDecode(41, 58,
     * ...) yields 17 chars.
     */
    private static short[] ENCODED_CHARS = new short[]{24160, 24172, 24101, 24097, 24105, 24101, 24177, 29923, 29935, 29870, 29857, 29830, 29867, 29938, 18919, 18923, 18854, 18858, 18856, 18934, 22864, 22876, 22803, 22793, 22837, 22808, 22849, 28952, 28948, 29008, 28993, 29053, 29008, 28937, 22229, 22233, 22174, 22156, 22192, 22173, 22212, 18513, 18525, 18450, 18440, 18484, 18457, 18482, 18445, 18456, 18451, 18478, 18441, 18460, 18441, 18440, 18446, 18496, 23762, 23774, 23711, 23694, 23694, 23729, 23691, 23703, 23706, 23725, 23690, 23711, 23690, 23691, 23693, 23747, 18213, 18217, 18286, 18280, 18240, 18285, 18228, 16462, 16495, 16508, 16451, 16494, 16497};
    public final String desc;
    public final String extra;
    public final Boolean hasAction;
    public final String icon;
    public final String subtitle;
    public final String title;
    public final String type;
    public final String url;
    public final Boolean visible;

    // Decodes a slice of ENCODED_CHARS by XOR-ing each element with the key.
    private static String xorDecode(int start, int end, int xor) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (ENCODED_CHARS[start + i] ^ xor);
        }
        return new String(result);
    }

    /**
     * Parameters follow tag numbers 1 to 9 rather than field declaration order; build() passes
     * them in the same order, and since six neighbouring parameters are Strings, swapping two
     * would still compile but store values under the wrong field.
     */
    public AppInfo2(String title, String subtitle, String icon, String url, String desc, String type, Boolean hasAction, Boolean visible, String extra, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.url = url;
        this.desc = desc;
        this.type = type;
        this.hasAction = hasAction;
        this.visible = visible;
        this.extra = extra;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.desc = this.desc;
        builder.extra = this.extra;
        builder.hasAction = this.hasAction;
        builder.icon = this.icon;
        builder.subtitle = this.subtitle;
        builder.title = this.title;
        builder.type = this.type;
        builder.url = this.url;
        builder.visible = this.visible;
        // Copies the preserved unknown-field bytes so they survive a rebuild.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Each field is appended only when non-null, so the output names just the fields present.
        if (this.title != null) {
            builder.append(xorDecode(0, 7, 24140));
            builder.append(this.title);
        }
        if (this.subtitle != null) {
            builder.append(xorDecode(7, 14, 29903));
            builder.append(this.subtitle);
        }
        if (this.icon != null) {
            builder.append(xorDecode(14, 20, 18891));
            builder.append(this.icon);
        }
        if (this.url != null) {
            builder.append(xorDecode(20, 27, 22908));
            builder.append(this.url);
        }
        if (this.desc != null) {
            builder.append(xorDecode(27, 34, 28980));
            builder.append(this.desc);
        }
        if (this.type != null) {
            builder.append(xorDecode(34, 41, 22265));
            builder.append(this.type);
        }
        if (this.hasAction != null) {
            builder.append(xorDecode(41, 58, 18557));
            builder.append(this.hasAction);
        }
        if (this.visible != null) {
            builder.append(xorDecode(58, 74, 23806));
            builder.append(this.visible);
        }
        if (this.extra != null) {
            builder.append(xorDecode(74, 81, 18185));
            builder.append(this.extra);
        }
        // With every field null nothing has been appended, and replace(0, 2, ...) on the empty
        // builder simply inserts the decoded slice, giving that slice followed by '}'.
        return builder.replace(0, 2, xorDecode(81, 87, 16394)).append('}').toString();
    }

    static {
        // A single Boolean.TRUE serves both default constants; the adapter is created last in the
        // same block.
        Boolean bool = Boolean.TRUE;
        DEFAULT_ENABLED = bool;
        DEFAULT_VISIBLE = bool;
        ADAPTER = new AppInfo2Adapter();
    }


    private static final class AppInfo2Adapter extends ProtoAdapter<AppInfo2> {
        AppInfo2Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AppInfo2.class);
        }

        @Override
        public AppInfo2 redact(AppInfo2 value) {
            // No field of this message is marked redacted.
            return value;
        }

        @Override
        public int encodedSize(AppInfo2 appinfo) {
            // Each present string costs a key byte, a length varint and its UTF-8 bytes, and each
            // present boolean a key byte plus one varint byte; for example hasAction = false at
            // tag 7 still adds 2, because only null is skipped. Tags 1 to 9 all fit a one-byte
            // key.
            return (appinfo.title != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, appinfo.title) : 0)
                    + (appinfo.subtitle != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, appinfo.subtitle) : 0)
                    + (appinfo.icon != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, appinfo.icon) : 0)
                    + (appinfo.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, appinfo.url) : 0)
                    + (appinfo.desc != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, appinfo.desc) : 0)
                    + (appinfo.type != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, appinfo.type) : 0)
                    + (appinfo.hasAction != null ? ProtoAdapter.BOOL.encodedSizeWithTag(7, appinfo.hasAction) : 0)
                    + (appinfo.visible != null ? ProtoAdapter.BOOL.encodedSizeWithTag(8, appinfo.visible) : 0)
                    + (appinfo.extra != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, appinfo.extra) : 0)
                    + appinfo.unknownFields().size();
        }

        @Override
        public AppInfo2 decode(ProtoReader reader) throws IOException {
            AppInfo2.Builder builder = new AppInfo2.Builder();
            // The token bounds this message's bytes and must be passed back to endMessage() once
            // the loop finishes.
            long token = reader.beginMessage();
            int nextTag;

            // Fields may arrive in any order; the switch routes each by tag, and a repeated tag
            // keeps the last value read.
            while ((nextTag = reader.nextTag()) != -1) {
                switch (nextTag) {
                    case 1:
                        builder.setTitle(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setSubtitle(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setIcon(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setUrl(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.setDesc(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.setType(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        // BOOL.decode reads a varint from the reader and yields a Boolean for the
                        // builder.
                        builder.setHasAction(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 8:
                        builder.setVisible(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 9:
                        builder.setExtra(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognised tags are read with the raw adapter for their wire encoding
                        // and kept on the builder for re-encoding.
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }

            }
            reader.endMessage(token);
            // No field is required, so a missing tag never makes decoding fail here.
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, AppInfo2 appinfo2) throws IOException {
            // Skipping null rather than writing a default keeps absence distinct from false or an
            // empty string after a decode and re-encode.
            if (appinfo2.title != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, appinfo2.title);
            }
            if (appinfo2.subtitle != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, appinfo2.subtitle);
            }
            if (appinfo2.icon != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, appinfo2.icon);
            }
            if (appinfo2.url != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, appinfo2.url);
            }
            if (appinfo2.desc != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, appinfo2.desc);
            }
            if (appinfo2.type != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 6, appinfo2.type);
            }
            if (appinfo2.hasAction != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 7, appinfo2.hasAction);
            }
            if (appinfo2.visible != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 8, appinfo2.visible);
            }
            if (appinfo2.extra != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 9, appinfo2.extra);
            }
            // Unknown fields are written after every known tag.
            writer.writeBytes(appinfo2.unknownFields());
        }
    }


    /**
     * Mutable holder whose public fields may be set directly or through the chained setters; each
     * build() call constructs a new AppInfo2 from the current values.
     */
    public static final class Builder extends Message.Builder<AppInfo2, AppInfo2.Builder> {
        public String desc;
        public String extra;
        public Boolean hasAction;
        public String icon;
        public String subtitle;
        public String title;
        public String type;
        public String url;
        public Boolean visible;


        /**
         * Accepts null, which clears the value so encode() omits tag 7.
         */
        public AppInfo2.Builder setHasAction(Boolean hasAction) {
            this.hasAction = hasAction;
            return this;
        }

        public AppInfo2 build() {
            // Arguments are passed in tag order 1 to 9 to match the constructor.
            return new AppInfo2(this.title, this.subtitle, this.icon, this.url, this.desc, this.type, this.hasAction, this.visible, this.extra, super.buildUnknownFields());
        }

        public AppInfo2.Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public AppInfo2.Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public AppInfo2.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AppInfo2.Builder setType(String type) {
            this.type = type;
            return this;
        }

        public AppInfo2.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public AppInfo2.Builder setVisible(Boolean visible) {
            this.visible = visible;
            return this;
        }

        public AppInfo2.Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public AppInfo2.Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }
    }
}
