/*
 * Wire protobuf message holding three optional strings under tags 1 to 3. The Builder collects
 * them, and build() never throws because no field is required. The nested adapter writes each
 * non-null field in tag order followed by the preserved unknown bytes, sizes the message with the
 * same null tests, and decodes tags in any order back into a Builder. toString reads its labels
 * from an XOR-masked short table.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

final public class AppInfo3 extends Message<AppInfo3, AppInfo3.Builder> {
    /**
     * Masked text for toString, read in the slices 0-9, 9-20, 20-30 and 30-40, which follow each
     * other in order. Changing one slice's length shifts every later start index.
     */
    private static short[] ENCODED = {30362,30358,30404,30419,30417,30431,30425,30424,30347,24074,24070,24138,24135,24136,24129,24147,24135,24129,24131,24091,18366,18354,18417,18429,18407,18428,18406,18400,18411,18351,17615,17644,17632,17634,17647,17610,17645,17637,17644,17656};
private static final long serialVersionUID = 0L;
public final String appName;
public final String packageName;
public final String versionName;
public static final ProtoAdapter<AppInfo3> ADAPTER = new AppInfo3Adapter();

    /**
     * XORs ENCODED[i] through ENCODED[end-1] with key to form end - i characters.
     */
    private String decode(int i,int end,int key){
    char[] chars = new char[end-i];
                for(int i1 = 0; i1 < end-i; i1++) {
                    chars[i1] = (char)(ENCODED[i + i1] ^ key);
                }
        return new String(chars);
    }

    /**
     * Any field may be null, and no validation happens here or in build().
     */
    public AppInfo3(String appName, String packageName, String versionName, ByteString unknownFields) {
super(ADAPTER, unknownFields);
        this.appName = appName;
        this.packageName = packageName;
        this.versionName = versionName;
}

    @Override
    public Builder newBuilder() {
        // Copies all three fields and the unknown-field bytes, so the builder can rebuild the same
        // content.
        Builder builder = new Builder();
        builder.appName = this.appName;
        builder.packageName = this.packageName;
        builder.versionName = this.versionName;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public String toString() {
        StringBuilder localStringBuilder = new StringBuilder();
        if(this.appName != null) {
            localStringBuilder.append(decode(0,9,30390));
            localStringBuilder.append(this.appName);
        }
        if(this.packageName != null) {
            localStringBuilder.append(decode(9,20,24102));
            localStringBuilder.append(this.packageName);
        }
        if(this.versionName != null) {
            localStringBuilder.append(decode(20,30,18322));
            localStringBuilder.append(this.versionName);
        }
        // When every field is null nothing was appended, and replace(0, 2, ...) on the empty
        // builder just inserts the decoded prefix. The result is then that prefix plus a closing
        // brace, not an exception.
        return localStringBuilder.replace(0, 2, decode(30,40,17539)).append('}').toString();
    }

    /**
     * encode and encodedSize apply the same null test to each field, so the predicted size matches
     * the written bytes.
     */
    private static final class AppInfo3Adapter extends ProtoAdapter<AppInfo3> {
AppInfo3Adapter() {
                super(FieldEncoding.LENGTH_DELIMITED, AppInfo3.class);
                        }

@Override
public AppInfo3 redact(AppInfo3 value) {
    // No field of this message is marked redacted.
    return value;
}

            /**
             * Each present string costs its tag and length overhead plus its UTF-8 bytes, absent
             * ones add 0, and the raw unknown bytes are added last.
             */
            public int encodedSize(AppInfo3 value) {
            return (value.appName != null?ProtoAdapter.STRING.encodedSizeWithTag(1, value.appName):0)
            + (value.packageName != null?ProtoAdapter.STRING.encodedSizeWithTag(2, value.packageName):0)
                    + (value.versionName != null?ProtoAdapter.STRING.encodedSizeWithTag(3, value.versionName):0) + value.unknownFields().size();
                    }

            public AppInfo3 decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();

            long token = reader.beginMessage();
                    while(true) {
                            int tag = reader.nextTag();
                            // A tag of -1 ends this message. The token taken from reader.beginMessage() must
                            // be handed back before building.
                            if(tag == -1) {
                                reader.endMessage(token);
                                return builder.build();
            }

            // Known tags call setters, so a repeated tag keeps its last value.
            switch(tag) {
                case 1:
                    builder.setAppName(ProtoAdapter.STRING.decode(reader));
                    break;
                case 2:
                    builder.setPackageName(ProtoAdapter.STRING.decode(reader));
                    break;
                case 3:
                    builder.setVersionName(ProtoAdapter.STRING.decode(reader));
                    break;
                // Other tags are read raw by their peeked wire type and kept, so a re-encode
                // preserves them.
                default:
                    FieldEncoding fieldEncoding;
                    fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
            }
            }

            public void encode(ProtoWriter writer, AppInfo3 value) throws IOException {
                    if(value.appName != null) {
                                                        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appName);
                    }
                    if(value.packageName != null) {
                                                        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.packageName);
                    }
                    if(value.versionName != null) {
                                                        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.versionName);
                    }

                    // Unknown bytes follow the known fields, matching the size term in
                    // encodedSize.
                    writer.writeBytes(value.unknownFields());
                    }
                    }
/**
 * Plain setters that return this; build() passes nulls through unchanged.
 */
public static final class Builder extends Message.Builder<AppInfo3, Builder> {
    public String appName;
    public String packageName;
    public String versionName;

    public Builder setAppName(String s) {
        this.appName = s;
        return this;
    }

    public Builder setPackageName(String s) {
        this.packageName = s;
        return this;
    }

    public AppInfo3 build() {
        return new AppInfo3(this.appName, this.packageName, this.versionName, super.buildUnknownFields());
    }

    public Builder setVersionName(String s) {
        this.versionName = s;
        return this;
    }
}

}
