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
import java.util.List;

import okio.ByteString;

/**
 * The own ad response: status, the ads and how long they stay valid.
 */
public final class MaterialMeta extends Message<MaterialMeta, MaterialMeta.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<MaterialMeta> ADAPTER = new MaterialMetaAdapter();
    public static final Integer DEFAULT_EXPIRE_DURATION = 0;
    public static final Integer DEFAULT_TIMEOUT = 3000;
    public static final Integer DEFAULT_RETRY_COUNT = 0;
    public static final Mode DEFAULT_MODE = Mode.DEFAULT;
    public static final Boolean DEFAULT_CLOSABLE = true;
    public static final Integer DEFAULT_STATE = 1;
    public static final Integer DEFAULT_FLAGS = 0;
    public static final Integer DEFAULT_INTERACTIVE = 0;
    public final Integer code;
    public final String requestId;
    public final List<AdBundle> adList;
    public final Integer expireDuration;
    public final Long timestamp;
    public final Integer priority;
    public final Integer timeout;
    public final Integer retryCount;
    public final String sessionId;
    public final ExtraInfo extraInfo;
    public final Mode mode;
    public final Boolean closable;
    public final Integer state;
    public final Boolean enabled;
    public final Integer flags;
    public final Integer interactive;
    public final String landingUrl;

    public MaterialMeta(Integer code, String requestId, List<AdBundle> adList, Integer expireDuration, Long timestamp, Integer priority, Integer timeout, Integer retryCount, String sessionId, ExtraInfo extraInfo, Mode mode, Boolean closable, Integer state, Boolean enabled, Integer flags, Integer interactive, String landingUrl) {
        this(code, requestId, adList, expireDuration, timestamp, priority, timeout, retryCount, sessionId, extraInfo, mode, closable, state, enabled, flags, interactive, landingUrl, ByteString.EMPTY);
    }

    public MaterialMeta(Integer code, String requestId, List<AdBundle> adList, Integer expireDuration, Long timestamp, Integer priority, Integer timeout, Integer retryCount, String sessionId, ExtraInfo extraInfo, Mode mode, Boolean closable, Integer state, Boolean enabled, Integer flags, Integer interactive, String landingUrl, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.requestId = requestId;
        this.adList = Internal.immutableCopyOf("adList", adList);
        this.expireDuration = expireDuration;
        this.timestamp = timestamp;
        this.priority = priority;
        this.timeout = timeout;
        this.retryCount = retryCount;
        this.sessionId = sessionId;
        this.extraInfo = extraInfo;
        this.mode = mode;
        this.closable = closable;
        this.state = state;
        this.enabled = enabled;
        this.flags = flags;
        this.interactive = interactive;
        this.landingUrl = landingUrl;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = this.code;
        builder.requestId = this.requestId;
        builder.adList = Internal.copyOf(this.adList);
        builder.expireDuration = this.expireDuration;
        builder.timestamp = this.timestamp;
        builder.priority = this.priority;
        builder.timeout = this.timeout;
        builder.retryCount = this.retryCount;
        builder.sessionId = this.sessionId;
        builder.extraInfo = this.extraInfo;
        builder.mode = this.mode;
        builder.closable = this.closable;
        builder.state = this.state;
        builder.enabled = this.enabled;
        builder.flags = this.flags;
        builder.interactive = this.interactive;
        builder.landingUrl = this.landingUrl;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (code != null) builder.append(", code=").append(code);
        if (requestId != null) builder.append(", requestId=").append(requestId);
        if (!adList.isEmpty()) builder.append(", adList=").append(adList);
        if (expireDuration != null) builder.append(", expireDuration=").append(expireDuration);
        if (timestamp != null) builder.append(", timestamp=").append(timestamp);
        if (priority != null) builder.append(", priority=").append(priority);
        if (timeout != null) builder.append(", timeout=").append(timeout);
        if (retryCount != null) builder.append(", retryCount=").append(retryCount);
        if (sessionId != null) builder.append(", sessionId=").append(sessionId);
        if (extraInfo != null) builder.append(", extraInfo=").append(extraInfo);
        if (mode != null) builder.append(", mode=").append(mode);
        if (closable != null) builder.append(", closable=").append(closable);
        if (state != null) builder.append(", state=").append(state);
        if (enabled != null) builder.append(", enabled=").append(enabled);
        if (flags != null) builder.append(", flags=").append(flags);
        if (interactive != null) builder.append(", interactive=").append(interactive);
        if (landingUrl != null) builder.append(", landingUrl=").append(landingUrl);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "MaterialMeta{").append('}').toString();
    }

    public enum Mode implements WireEnum {
        DEFAULT(0),
        MODE_1(1),
        MODE_2(2);

        public static final ProtoAdapter<Mode> ADAPTER = new EnumAdapter<Mode>(Mode.class) {
            @Override
            protected Mode fromValue(int value) {
                return Mode.fromValue(value);
            }
        };

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        public static Mode fromValue(int value) {
            for (Mode item : values()) {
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

    public static final class Builder extends Message.Builder<MaterialMeta, Builder> {
        public Integer code;
        public String requestId;
        public List<AdBundle> adList = Internal.newMutableList();
        public Integer expireDuration;
        public Long timestamp;
        public Integer priority;
        public Integer timeout;
        public Integer retryCount;
        public String sessionId;
        public ExtraInfo extraInfo;
        public Mode mode;
        public Boolean closable;
        public Integer state;
        public Boolean enabled;
        public Integer flags;
        public Integer interactive;
        public String landingUrl;

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder adList(List<AdBundle> adList) {
            Internal.checkElementsNotNull(adList);
            this.adList = adList;
            return this;
        }

        public Builder expireDuration(Integer expireDuration) {
            this.expireDuration = expireDuration;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder priority(Integer priority) {
            this.priority = priority;
            return this;
        }

        public Builder timeout(Integer timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder retryCount(Integer retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder extraInfo(ExtraInfo extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder closable(Boolean closable) {
            this.closable = closable;
            return this;
        }

        public Builder state(Integer state) {
            this.state = state;
            return this;
        }

        public Builder enabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder flags(Integer flags) {
            this.flags = flags;
            return this;
        }

        public Builder interactive(Integer interactive) {
            this.interactive = interactive;
            return this;
        }

        public Builder landingUrl(String landingUrl) {
            this.landingUrl = landingUrl;
            return this;
        }

        @Override
        public MaterialMeta build() {
            return new MaterialMeta(this.code, this.requestId, this.adList, this.expireDuration, this.timestamp, this.priority, this.timeout, this.retryCount, this.sessionId, this.extraInfo, this.mode, this.closable, this.state, this.enabled, this.flags, this.interactive, this.landingUrl, super.buildUnknownFields());
        }
    }

    private static final class MaterialMetaAdapter extends ProtoAdapter<MaterialMeta> {
        MaterialMetaAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MaterialMeta.class);
        }

        @Override
        public int encodedSize(MaterialMeta value) {
            int size = 0;
            if (value.code != null) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.code);
            if (value.requestId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.requestId);
            size += AdBundle.ADAPTER.asRepeated().encodedSizeWithTag(3, value.adList);
            if (value.expireDuration != null) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.expireDuration);
            if (value.timestamp != null) size += ProtoAdapter.INT64.encodedSizeWithTag(5, value.timestamp);
            if (value.priority != null) size += ProtoAdapter.INT32.encodedSizeWithTag(6, value.priority);
            if (value.timeout != null) size += ProtoAdapter.INT32.encodedSizeWithTag(7, value.timeout);
            if (value.retryCount != null) size += ProtoAdapter.INT32.encodedSizeWithTag(8, value.retryCount);
            if (value.sessionId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.sessionId);
            if (value.extraInfo != null) size += ExtraInfo.ADAPTER.encodedSizeWithTag(10, value.extraInfo);
            if (value.mode != null) size += Mode.ADAPTER.encodedSizeWithTag(11, value.mode);
            if (value.closable != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(12, value.closable);
            if (value.state != null) size += ProtoAdapter.INT32.encodedSizeWithTag(13, value.state);
            if (value.enabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(14, value.enabled);
            if (value.flags != null) size += ProtoAdapter.INT32.encodedSizeWithTag(15, value.flags);
            if (value.interactive != null) size += ProtoAdapter.INT32.encodedSizeWithTag(16, value.interactive);
            if (value.landingUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(17, value.landingUrl);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, MaterialMeta value) throws IOException {
            if (value.code != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            if (value.requestId != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.requestId);
            AdBundle.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.adList);
            if (value.expireDuration != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.expireDuration);
            if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.timestamp);
            if (value.priority != null) ProtoAdapter.INT32.encodeWithTag(writer, 6, value.priority);
            if (value.timeout != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.timeout);
            if (value.retryCount != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.retryCount);
            if (value.sessionId != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.sessionId);
            if (value.extraInfo != null) ExtraInfo.ADAPTER.encodeWithTag(writer, 10, value.extraInfo);
            if (value.mode != null) Mode.ADAPTER.encodeWithTag(writer, 11, value.mode);
            if (value.closable != null) ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.closable);
            if (value.state != null) ProtoAdapter.INT32.encodeWithTag(writer, 13, value.state);
            if (value.enabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 14, value.enabled);
            if (value.flags != null) ProtoAdapter.INT32.encodeWithTag(writer, 15, value.flags);
            if (value.interactive != null) ProtoAdapter.INT32.encodeWithTag(writer, 16, value.interactive);
            if (value.landingUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 17, value.landingUrl);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MaterialMeta decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.code = ProtoAdapter.INT32.decode(reader); break;
                    case 2: builder.requestId = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.adList.add(AdBundle.ADAPTER.decode(reader)); break;
                    case 4: builder.expireDuration = ProtoAdapter.INT32.decode(reader); break;
                    case 5: builder.timestamp = ProtoAdapter.INT64.decode(reader); break;
                    case 6: builder.priority = ProtoAdapter.INT32.decode(reader); break;
                    case 7: builder.timeout = ProtoAdapter.INT32.decode(reader); break;
                    case 8: builder.retryCount = ProtoAdapter.INT32.decode(reader); break;
                    case 9: builder.sessionId = ProtoAdapter.STRING.decode(reader); break;
                    case 10: builder.extraInfo = ExtraInfo.ADAPTER.decode(reader); break;
                    case 11:
                        try {
                            builder.mode = Mode.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 12: builder.closable = ProtoAdapter.BOOL.decode(reader); break;
                    case 13: builder.state = ProtoAdapter.INT32.decode(reader); break;
                    case 14: builder.enabled = ProtoAdapter.BOOL.decode(reader); break;
                    case 15: builder.flags = ProtoAdapter.INT32.decode(reader); break;
                    case 16: builder.interactive = ProtoAdapter.INT32.decode(reader); break;
                    case 17: builder.landingUrl = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public MaterialMeta redact(MaterialMeta value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
