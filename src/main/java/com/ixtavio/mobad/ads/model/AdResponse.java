package com.ixtavio.mobad.ads.model;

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
 * The content server's answer: its code and message, and the items, ad group and priorities.
 */
public final class AdResponse extends Message<AdResponse, AdResponse.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdResponse> ADAPTER = new AdResponseAdapter();
    public final Integer code;
    public final String message;
    public final Data data;

    public AdResponse(Integer code, String message, Data data) {
        this(code, message, data, ByteString.EMPTY);
    }

    public AdResponse(Integer code, String message, Data data, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = this.code;
        builder.message = this.message;
        builder.data = this.data;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (code != null) builder.append(", code=").append(code);
        if (message != null) builder.append(", message=").append(message);
        if (data != null) builder.append(", data=").append(data);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AdResponse, Builder> {
        public Integer code;
        public String message;
        public Data data;

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder data(Data data) {
            this.data = data;
            return this;
        }

        @Override
        public AdResponse build() {
            return new AdResponse(this.code, this.message, this.data, super.buildUnknownFields());
        }
    }

    private static final class AdResponseAdapter extends ProtoAdapter<AdResponse> {
        AdResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdResponse.class);
        }

        @Override
        public int encodedSize(AdResponse value) {
            int size = 0;
            if (value.code != null) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.code);
            if (value.message != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.message);
            if (value.data != null) size += Data.ADAPTER.encodedSizeWithTag(3, value.data);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdResponse value) throws IOException {
            if (value.code != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            if (value.message != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message);
            if (value.data != null) Data.ADAPTER.encodeWithTag(writer, 3, value.data);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.code = ProtoAdapter.INT32.decode(reader); break;
                    case 2: builder.message = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.data = Data.ADAPTER.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdResponse redact(AdResponse value) {
            // No field of this message is marked redacted.
            return value;
        }
    }

    /**
     * The ads of an ad group.
     */
    public static final class AdList extends Message<AdList, AdList.Builder> {
        private static final long serialVersionUID = 0L;
        public static final ProtoAdapter<AdList> ADAPTER = new AdListAdapter();
        public final List<AdInfo> infos;

        public AdList(List<AdInfo> infos) {
            this(infos, ByteString.EMPTY);
        }

        public AdList(List<AdInfo> infos, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.infos = Internal.immutableCopyOf("infos", infos);
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.infos = Internal.copyOf(infos);
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (!infos.isEmpty()) builder.append(", infos=").append(infos);
            return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdList{").append('}').toString();
        }

        public static final class Builder extends Message.Builder<AdList, Builder> {
            public List<AdInfo> infos = Internal.newMutableList();

            public Builder infos(List<AdInfo> infos) {
                Internal.checkElementsNotNull(infos);
                this.infos = infos;
                return this;
            }

            @Override
            public AdList build() {
                return new AdList(this.infos, super.buildUnknownFields());
            }
        }

        private static final class AdListAdapter extends ProtoAdapter<AdList> {
            AdListAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, AdList.class);
            }

            @Override
            public int encodedSize(AdList value) {
                int size = 0;
                size += AdInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.infos);
                return size + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, AdList value) throws IOException {
                AdInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.infos);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public AdList decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1: builder.infos.add(AdInfo.ADAPTER.decode(reader)); break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public AdList redact(AdList value) {
                // No field of this message is marked redacted.
                return value;
            }
        }
    }

    /**
     * The video ads placed among the items, with the group priority.
     */
    public static final class AdGroup extends Message<AdGroup, AdGroup.Builder> {
        private static final long serialVersionUID = 0L;
        public static final ProtoAdapter<AdGroup> ADAPTER = new AdGroupAdapter();
        public final AdList adList;
        public final Integer priority;

        public AdGroup(AdList adList, Integer priority) {
            this(adList, priority, ByteString.EMPTY);
        }

        public AdGroup(AdList adList, Integer priority, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.adList = adList;
            this.priority = priority;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.adList = this.adList;
            builder.priority = this.priority;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (adList != null) builder.append(", adList=").append(adList);
            if (priority != null) builder.append(", priority=").append(priority);
            return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdGroup{").append('}').toString();
        }

        public static final class Builder extends Message.Builder<AdGroup, Builder> {
            public AdList adList;
            public Integer priority;

            public Builder adList(AdList adList) {
                this.adList = adList;
                return this;
            }

            public Builder priority(Integer priority) {
                this.priority = priority;
                return this;
            }

            @Override
            public AdGroup build() {
                return new AdGroup(this.adList, this.priority, super.buildUnknownFields());
            }
        }

        private static final class AdGroupAdapter extends ProtoAdapter<AdGroup> {
            AdGroupAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, AdGroup.class);
            }

            @Override
            public int encodedSize(AdGroup value) {
                int size = 0;
                if (value.adList != null) size += AdList.ADAPTER.encodedSizeWithTag(1, value.adList);
                if (value.priority != null) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.priority);
                return size + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, AdGroup value) throws IOException {
                if (value.adList != null) AdList.ADAPTER.encodeWithTag(writer, 1, value.adList);
                if (value.priority != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.priority);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public AdGroup decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1: builder.adList = AdList.ADAPTER.decode(reader); break;
                        case 2: builder.priority = ProtoAdapter.INT32.decode(reader); break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public AdGroup redact(AdGroup value) {
                // No field of this message is marked redacted.
                return value;
            }
        }
    }

    /**
     * The items with the server token, the ad group and the item indexes the group's ads go before.
     */
    public static final class Data extends Message<Data, Data.Builder> {
        private static final long serialVersionUID = 0L;
        public static final ProtoAdapter<Data> ADAPTER = new DataAdapter();
        public final List<AdDataItem> items;
        public final String token;
        public final AdGroup adGroup;
        public final List<Integer> priorities;

        public Data(List<AdDataItem> items, String token, AdGroup adGroup, List<Integer> priorities) {
            this(items, token, adGroup, priorities, ByteString.EMPTY);
        }

        public Data(List<AdDataItem> items, String token, AdGroup adGroup, List<Integer> priorities, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.items = Internal.immutableCopyOf("items", items);
            this.token = token;
            this.adGroup = adGroup;
            this.priorities = Internal.immutableCopyOf("priorities", priorities);
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.items = Internal.copyOf(items);
            builder.token = this.token;
            builder.adGroup = this.adGroup;
            builder.priorities = Internal.copyOf(priorities);
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (!items.isEmpty()) builder.append(", items=").append(items);
            if (token != null) builder.append(", token=").append(token);
            if (adGroup != null) builder.append(", adGroup=").append(adGroup);
            if (!priorities.isEmpty()) builder.append(", priorities=").append(priorities);
            return builder.replace(0, builder.length() > 0 ? 2 : 0, "Data{").append('}').toString();
        }

        public static final class Builder extends Message.Builder<Data, Builder> {
            public List<AdDataItem> items = Internal.newMutableList();
            public String token;
            public AdGroup adGroup;
            public List<Integer> priorities = Internal.newMutableList();

            public Builder items(List<AdDataItem> items) {
                Internal.checkElementsNotNull(items);
                this.items = items;
                return this;
            }

            public Builder token(String token) {
                this.token = token;
                return this;
            }

            public Builder adGroup(AdGroup adGroup) {
                this.adGroup = adGroup;
                return this;
            }

            public Builder priorities(List<Integer> priorities) {
                Internal.checkElementsNotNull(priorities);
                this.priorities = priorities;
                return this;
            }

            @Override
            public Data build() {
                return new Data(this.items, this.token, this.adGroup, this.priorities, super.buildUnknownFields());
            }
        }

        private static final class DataAdapter extends ProtoAdapter<Data> {
            DataAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, Data.class);
            }

            @Override
            public int encodedSize(Data value) {
                int size = 0;
                size += AdDataItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.items);
                if (value.token != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.token);
                if (value.adGroup != null) size += AdGroup.ADAPTER.encodedSizeWithTag(3, value.adGroup);
                size += ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(4, value.priorities);
                return size + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, Data value) throws IOException {
                AdDataItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.items);
                if (value.token != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token);
                if (value.adGroup != null) AdGroup.ADAPTER.encodeWithTag(writer, 3, value.adGroup);
                ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 4, value.priorities);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Data decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1: builder.items.add(AdDataItem.ADAPTER.decode(reader)); break;
                        case 2: builder.token = ProtoAdapter.STRING.decode(reader); break;
                        case 3: builder.adGroup = AdGroup.ADAPTER.decode(reader); break;
                        case 4: builder.priorities.add(ProtoAdapter.INT32.decode(reader)); break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public Data redact(Data value) {
                // No field of this message is marked redacted.
                return value;
            }
        }
    }
}
