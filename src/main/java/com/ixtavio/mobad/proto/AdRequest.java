/*
 * Immutable Wire protobuf message with twelve fields: four are required (tags 1 to 4) and eight
 * are optional. A Builder collects the values, and build() checks that the four required fields
 * are set. The nested adapter turns the message into and out of protobuf bytes. Its encode method
 * writes tags 1 to 12 in order and then any preserved unknown fields; encodedSize predicts that
 * byte count; and decode reads tags in any order into a Builder. Unrecognised tags survive a
 * decode and re-encode round trip through unknownFields. Both toString and build() take their text
 * from XOR-masked short tables, decoded on each call.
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

public final class AdRequest extends Message<AdRequest, AdRequest.Builder> {
    /**
     * Masked text for toString, read one consecutive slice per decode call. The slices are 0-8,
     * 8-22, 22-33 and so on up to 168-176, so they follow each other in order. Changing one
     * slice's length shifts the start index of every later slice.
     */
    private static short[] ENCODED = {19708,19696,19633,19616,19616,19609,19636,19693,21175,21179,21227,21242,21240,21232,21242,21244,21246,21205,21242,21238,21246,21158,21884,21872,21792,21820,21809,21796,21814,21823,21794,21821,21869,18699,18695,18772,18755,18764,18801,18754,18773,18788,18760,18755,18754,18714,30629,30633,30703,30688,30715,30714,30717,30664,30698,30717,30688,30719,30700,30685,30688,30692,30700,30644,24316,24304,24224,24252,24241,24228,24246,24255,24226,24253,24192,24251,24247,24222,24241,24253,24245,24301,19787,19783,19715,19714,19729,19758,19721,19713,19720,19802,21762,21774,21827,21839,21852,21829,21835,21850,21863,21824,21832,21825,21779,29128,29124,29069,29066,29079,29072,29061,29066,29072,29101,29066,29058,29067,29145,24381,24369,24425,24438,24432,24444,24436,24408,24447,24439,24446,24364,21495,21499,21431,21428,21432,21434,21431,21394,21429,21437,21428,21478,23110,23114,23049,23071,23064,23097,23070,23064,23051,23070,23055,23053,23059,23100,23055,23064,23065,23043,23045,23044,23081,23045,23054,23055,23127,28890,28909,28921,28925,28909,28923,28924,28915};
    private static final long serialVersionUID = 0L;
    /**
     * requestToken, traceId, width and height map to tags 1 to 4. They are non-null whenever the
     * instance came from Builder.build(), but the public constructor itself accepts nulls.
     */
    public final String requestToken;
    public final String traceId;
    public final Integer width;
    public final Integer height;
    /**
     * The remaining fields map to tags 5 to 12 in declaration order and may be null. A null one is
     * left out of encode, encodedSize and toString.
     */
    public final Long timestamp;
    public final String region;
    public final AppAdInfo deviceInfo;
    public final ConfigItem configItem;
    public final Toggle network;
    public final SettingsMessage location;
    public final AppInfo3 appInfo;
    public final Long expireTime;

    /**
     * One adapter is shared by every instance through the constructor's super call, and the
     * Message base class uses it to encode the instance.
     */
    public static final ProtoAdapter<AdRequest> ADAPTER = new AdRequestAdapter();
    public static final Integer DEFAULT_PAGE_INDEX = 0;
    public static final Integer DEFAULT_PAGE_SIZE = 0;
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final Long DEFAULT_DURATION = 0L;

    /**
     * Unmasks ENCODED[i] through ENCODED[end-1] by XOR with key, giving end - i characters; for
     * example, decode(0, 8, 19664) reads the eight entries at indexes 0 to 7. An end below i makes
     * the array size negative and throws NegativeArraySizeException.
     */
    private String decode(int i,int end,int key){
        char[] chars = new char[end-i];
        for(int i1 = 0; i1 < end-i; i1++) {
            chars[i1] = (char)(ENCODED[i + i1] ^ key);
        }
        return new String(chars);
    }

    /**
     * Stores the given references with no null checks, so callers normally go through
     * Builder.build(), which enforces the four required fields.
     */
    public AdRequest(String requestToken, String traceId, Integer width, Integer height, Long timestamp, String region, AppAdInfo deviceInfo, ConfigItem configItem, Toggle network, SettingsMessage location, AppInfo3 appInfo, Long expireTime, ByteString unknownFields) {
        // The adapter and the unknown-field bytes go to the base class, which later returns those
        // bytes through unknownFields().
        super(ADAPTER, unknownFields);

        this.requestToken = requestToken;
        this.traceId = traceId;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.region = region;
        this.deviceInfo = deviceInfo;
        this.configItem = configItem;
        this.network = network;
        this.location = location;
        this.appInfo = appInfo;
        this.expireTime = expireTime;
    }

    @Override
    public Builder newBuilder() {
        // Copies every field and the unknown-field bytes, so building the result unchanged gives
        // the same content. The builder holds the same object references, not copies.
        Builder builder = new Builder();
        builder.requestToken = this.requestToken;
        builder.traceId = this.traceId;
        builder.width = this.width;
        builder.height = this.height;
        builder.timestamp = this.timestamp;
        builder.region = this.region;
        builder.deviceInfo = this.deviceInfo;
        builder.configItem = this.configItem;
        builder.network = this.network;
        builder.location = this.location;
        builder.appInfo = this.appInfo;
        builder.expireTime = this.expireTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public String toString() {
        StringBuilder localStringBuilder = new StringBuilder();
        // The four required fields are appended without null checks, so a null one (possible only
        // through the public constructor) prints as null.
        localStringBuilder.append(decode(0,8,19664));
        localStringBuilder.append(this.requestToken);
        localStringBuilder.append(decode(8,22,21147));
        localStringBuilder.append(this.traceId);
        localStringBuilder.append(decode(22,33,21840));
        localStringBuilder.append(this.width);
        localStringBuilder.append(decode(33,46,18727));
        localStringBuilder.append(this.height);
        // Each optional field adds its label and value only when it is non-null.
        if(this.timestamp != null) {
            localStringBuilder.append(decode(46,64,30601));
            localStringBuilder.append(this.timestamp);
        }
        if(this.region != null) {
            localStringBuilder.append(decode(64,82,24272));
            localStringBuilder.append(this.region);
        }
        if(this.deviceInfo != null) {
            localStringBuilder.append(decode(82,92,19815));
            localStringBuilder.append(this.deviceInfo);
        }
        if(this.configItem != null) {
            localStringBuilder.append(decode(92,105,21806));
            localStringBuilder.append(this.configItem);
        }
        if(this.network != null) {
            localStringBuilder.append(decode(105,119,29156));
            localStringBuilder.append(this.network);
        }
        if(this.location != null) {
            localStringBuilder.append(decode(119,131,24337));
            localStringBuilder.append(this.location);
        }
        if(this.appInfo != null) {
            localStringBuilder.append(decode(131,143,21467));
            localStringBuilder.append(this.appInfo);
        }
        if(this.expireTime != null) {
            localStringBuilder.append(decode(143,168,23146));
            localStringBuilder.append(this.expireTime);
        }
        // Overwrites the first two characters of the assembled text with another decoded slice and
        // closes it with a brace. The text is never empty at this point because the required
        // fields are always appended.
        return localStringBuilder.replace(0, 2, decode(168,176,28808)).append('}').toString();
    }


    /**
     * Wire adapter for AdRequest. encode and encodedSize must agree field by field, including the
     * same null tests, or the length prefixes that enclosing messages write will not match the
     * bytes.
     */
    private static final class AdRequestAdapter extends ProtoAdapter<AdRequest> {
        AdRequestAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdRequest.class);
        }

        @Override
        public AdRequest redact(AdRequest value) {
            // No field of this message is marked redacted.
            return value;
        }


        /**
         * Sums each tag's size under the same conditions encode uses. The four required fields are
         * measured unconditionally, and unknownFields().size() adds the preserved raw bytes.
         */
        public int encodedSize(AdRequest value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.requestToken) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.traceId) + ProtoAdapter.INT32.encodedSizeWithTag(3, value.width) + ProtoAdapter.INT32.encodedSizeWithTag(4, value.height) + (value.timestamp != null?ProtoAdapter.INT64.encodedSizeWithTag(5, value.timestamp):0)
                    + (value.region != null?ProtoAdapter.STRING.encodedSizeWithTag(6, value.region):0)
                    + (value.deviceInfo != null?AppAdInfo.ADAPTER.encodedSizeWithTag(7, value.deviceInfo):0)
                    + (value.configItem != null?ConfigItem.ADAPTER.encodedSizeWithTag(8, value.configItem):0)
                    + (value.network != null?Toggle.ADAPTER.encodedSizeWithTag(9, value.network):0)
                    + (value.location != null?SettingsMessage.ADAPTER.encodedSizeWithTag(10, value.location):0)
                    + (value.appInfo != null?AppInfo3.ADAPTER.encodedSizeWithTag(11, value.appInfo):0)
                    + (value.expireTime != null?ProtoAdapter.INT64.encodedSizeWithTag(12, value.expireTime):0) + value.unknownFields().size();
        }

        /**
         * Reads tags in any order until nextTag() returns -1. A tag seen twice keeps its last
         * value, since each case only calls a setter. build() runs at the end, so input lacking
         * any of tags 1 to 4 throws from the required-field check instead of returning.
         */
        public AdRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();

            long token = reader.beginMessage();
            while(true) {
                int tag = reader.nextTag();
                if(tag == -1) {
                    // Hands the beginMessage token back to close the nested read before the
                    // builder is built.
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                    case 1:
                        builder.setRequestToken(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setTraceId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setWidth(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.setHeight(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 5:
                        builder.setTimestamp(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 6:
                        builder.setRegion(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.setDeviceInfo(AppAdInfo.ADAPTER.decode(reader));
                        break;
                    case 8:
                        builder.setConfigItem(ConfigItem.ADAPTER.decode(reader));
                        break;
                    case 9:
                        builder.setNetwork(Toggle.ADAPTER.decode(reader));
                        break;
                    case 10:
                        builder.setLocation(SettingsMessage.ADAPTER.decode(reader));
                        break;
                    case 11:
                        builder.setAppInfo(AppInfo3.ADAPTER.decode(reader));
                        break;
                    case 12:
                        builder.setExpireTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read with the raw adapter for its wire type and
                        // kept in the builder, so encode later writes it back after the known
                        // fields.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        /**
         * Writes tags 1 to 12 in ascending order. The required four have no null check and rely on
         * build() having rejected nulls; optional fields are skipped when null.
         */
        public void encode(ProtoWriter writer, AdRequest value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.requestToken);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.traceId);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.width);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.height);
            if(value.timestamp != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 5, value.timestamp);
            }

            if(value.region != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.region);
            }

            if(value.deviceInfo != null) {
                AppAdInfo.ADAPTER.encodeWithTag(writer, 7, value.deviceInfo);
            }

            if(value.configItem != null) {
                ConfigItem.ADAPTER.encodeWithTag(writer, 8, value.configItem);
            }

            if(value.network != null) {
                Toggle.ADAPTER.encodeWithTag(writer, 9, value.network);
            }

            if(value.location != null) {
                SettingsMessage.ADAPTER.encodeWithTag(writer, 10, value.location);
            }

            if(value.appInfo != null) {
                AppInfo3.ADAPTER.encodeWithTag(writer, 11, value.appInfo);
            }

            if(value.expireTime != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 12, value.expireTime);
            }

            // Unknown fields go last as raw bytes, matching the final term counted in encodedSize.
            writer.writeBytes(value.unknownFields());
        }
    }

    /**
     * Mutable collector whose setters return this for chaining and do no validation, leaving every
     * check to build().
     */
    public static final class Builder extends Message.Builder<AdRequest, AdRequest.Builder> {
        public String requestToken;
        public String traceId;
        public Integer width;
        public Integer height;
        public Long timestamp;
        public String region;
        public AppAdInfo deviceInfo;
        public ConfigItem configItem;
        public Toggle network;
        public SettingsMessage location;
        public AppInfo3 appInfo;
        public Long expireTime;


        /**
         * Masked text for build()'s missing-field labels, read in the consecutive slices 0-5,
         * 5-16, 16-24 and 24-34.
         */
        private static short[] ENCODED = {1895,1910,1910,1871,1890,2761,2776,2778,2770,2776,2782,2780,2807,2776,2772,2780,5194,5206,5211,5198,5212,5205,5192,5207,9018,9005,8994,8991,9004,9019,8970,8998,9005,9004};

        /**
         * Same XOR unmasking as the message's decode, but static because build() calls it, and it
         * reads this class's own table.
         */
        private static String decode(int i,int end,int key){
            char[] chars = new char[end-i];
            for(int i1 = 0; i1 < end-i; i1++) {
                chars[i1] = (char)(ENCODED[i + i1] ^ key);
            }
            return new String(chars);
        }

        public Builder setDeviceInfo(AppAdInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setNetwork(Toggle network) {
            this.network = network;
            return this;
        }

        public Builder setAppInfo(AppInfo3 appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setConfigItem(ConfigItem configItem) {
            this.configItem = configItem;
            return this;
        }

        public Builder setLocation(SettingsMessage location) {
            this.location = location;
            return this;
        }

        public Builder setWidth(Integer width) {
            this.width = width;
            return this;
        }

        public Builder setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setRequestToken(String requestToken) {
            this.requestToken = requestToken;
            return this;
        }

        public Builder setHeight(Integer height) {
            this.height = height;
            return this;
        }


        public Builder setExpireTime(Long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        /**
         * Throws when any of requestToken, traceId, width or height is null. The array alternates
         * each value with its decoded label, which is the pairing Internal.missingRequiredFields
         * expects in order to name the null ones.
         */
        public AdRequest build() {
            if (requestToken == null || traceId == null || width == null || height == null)
                throw Internal.missingRequiredFields(new Object[]{requestToken, decode(0, 5, 1798),traceId,decode(5, 16, 2745),width, decode(16, 24, 5178),height,decode(24, 34, 9033)});

            // buildUnknownFields() passes on the bytes collected through addUnknownField or
            // addUnknownFields.
            return new AdRequest(requestToken, traceId, width, height, timestamp, region, deviceInfo, configItem, network, location, appInfo, expireTime, super.buildUnknownFields());
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }
    }

}
