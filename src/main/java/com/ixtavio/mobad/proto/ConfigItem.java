/*
 * Wire protobuf message with an optional string under tag 1 and an optional int32 under tag 2. A
 * Builder collects them, and build() accepts nulls. The nested adapter encodes the present fields
 * in tag order followed by the preserved unknown bytes, sizes them with matching null tests, and
 * decodes tags in any order. toString takes its labels from an XOR-masked short table.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

final public class ConfigItem extends Message<ConfigItem, ConfigItem.Builder> {
    /**
     * Masked text for toString in the consecutive slices 0-10, 10-20 and 20-31.
     */
    private static short[] ENCODED = {23503,23491,23445,23430,23441,23469,23426,23438,23430,23518,23196,23184,23238,23253,23234,23283,23263,23252,23253,23181,30452,30424,30411,30418,30428,30413,30448,30423,30431,30422,30402};
private static final long serialVersionUID = 0L;
public static final ProtoAdapter<ConfigItem> ADAPTER = new ConfigItemAdapter();
public static final Integer DEFAULT_PRIORITY = 100;
public final String title;
public final Integer priority;

    /**
     * Returns end - i characters, each one an ENCODED entry XORed with key.
     */
    private String decode(int i,int end,int key){
    char[] chars = new char[end-i];
                for(int i1 = 0; i1 < end-i; i1++) {
                    chars[i1] = (char)(ENCODED[i + i1] ^ key);
                }
        return new String(chars);
    }

    /**
     * Both fields may be null, and nothing here substitutes a default.
     */
    public ConfigItem(String title, Integer priority, ByteString unknownFields) {
super(ADAPTER, unknownFields);
        this.title = title;
        this.priority = priority;
}

    @Override
    public Builder newBuilder() {
        // Copies both fields and the unknown bytes, so the builder rebuilds the same content.
        Builder builder = new Builder();
        builder.title = this.title;
        builder.priority = this.priority;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public String toString() {
        StringBuilder localStringBuilder = new StringBuilder();
        if(this.title != null) {
            localStringBuilder.append(decode(0,10,23523));
            localStringBuilder.append(this.title);
        }
        if(this.priority != null) {
            localStringBuilder.append(decode(10,20,23216));
            localStringBuilder.append(this.priority);
        }
        // With both fields null the builder is empty, so replace(0, 2, ...) only inserts the
        // decoded prefix, giving that prefix and a closing brace.
        return localStringBuilder.replace(0, 2, decode(20,31,30393)).append('}').toString();
    }

    private static final class ConfigItemAdapter extends ProtoAdapter<ConfigItem> {
ConfigItemAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, ConfigItem.class);
                        }

@Override
public ConfigItem redact(ConfigItem value) {
    // No field of this message is marked redacted.
    return value;
}

            /**
             * priority is measured as INT32, whose varint form takes ten bytes for a negative
             * value and one byte for a small non-negative value. This must match the adapter
             * encode uses.
             */
            public int encodedSize(ConfigItem value) {
            return (value.title != null?ProtoAdapter.STRING.encodedSizeWithTag(1, value.title):0)
            + (value.priority != null?ProtoAdapter.INT32.encodedSizeWithTag(2, value.priority):0) + value.unknownFields().size();
                    }

            public ConfigItem decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();

            // Reads until nextTag() returns -1, then closes the nested read with the token before
            // build(). A repeated tag keeps its last value.
            long token = reader.beginMessage();
                    while(true) {
                            int tag = reader.nextTag();
                            if(tag == -1) {
                                reader.endMessage(token);
                                return builder.build();
            }

            switch(tag) {
                case 1:
                    builder.setTitle(ProtoAdapter.STRING.decode(reader));
                    break;
                case 2:
                    builder.setPriority(ProtoAdapter.INT32.decode(reader));
                    break;
                // Unrecognised tags are kept raw by wire type, and encode writes them back after
                // the known fields.
                default:
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
            }
            }

            public void encode(ProtoWriter writer, ConfigItem value) throws IOException {
                    if(value.title != null) {
                                                        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title);
                    }
                    if(value.priority != null) {
                                                        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.priority);
                    }

                    // Raw unknown bytes go last, counted by the final term of encodedSize.
                    writer.writeBytes(value.unknownFields());
                    }
                    }
/**
 * Setters return this for chaining, and build() passes nulls through.
 */
public static final class Builder extends Message.Builder<ConfigItem, Builder> {
    public String title;
    public Integer priority;

    public Builder setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public Builder setTitle(String s) {
        this.title = s;
        return this;
    }

    public ConfigItem build() {
        return new ConfigItem(this.title, this.priority, super.buildUnknownFields());
    }
}

}
