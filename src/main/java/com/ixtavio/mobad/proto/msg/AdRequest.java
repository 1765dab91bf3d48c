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
 * The own ad request: page, device, app and identity blocks.
 */
public final class AdRequest extends Message<AdRequest, AdRequest.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdRequest> ADAPTER = new AdRequestAdapter();
    public final ContentStatus contentStatus;
    public final List<AppSignature> signatures;
    public final SignatureMode signatureMode;
    public final Integer pageType;
    public final ClientInfo clientInfo;
    public final DeviceInfo deviceInfo;
    public final AdPage adPage;
    public final RequestBody2 requestBody;
    public final String sessionId;
    public final RegionInfo regionInfo;
    public final UserInfo userInfo;
    public final AdInfo adInfo;
    public final Boolean openIdInitialized;
    public final String content;
    public final Boolean openIdEnabled;
    public final String packageName;
    public final Long timestamp;

    public AdRequest(ContentStatus contentStatus, List<AppSignature> signatures, SignatureMode signatureMode, Integer pageType, ClientInfo clientInfo, DeviceInfo deviceInfo, AdPage adPage, RequestBody2 requestBody, String sessionId, RegionInfo regionInfo, UserInfo userInfo, AdInfo adInfo, Boolean openIdInitialized, String content, Boolean openIdEnabled, String packageName, Long timestamp) {
        this(contentStatus, signatures, signatureMode, pageType, clientInfo, deviceInfo, adPage, requestBody, sessionId, regionInfo, userInfo, adInfo, openIdInitialized, content, openIdEnabled, packageName, timestamp, ByteString.EMPTY);
    }

    public AdRequest(ContentStatus contentStatus, List<AppSignature> signatures, SignatureMode signatureMode, Integer pageType, ClientInfo clientInfo, DeviceInfo deviceInfo, AdPage adPage, RequestBody2 requestBody, String sessionId, RegionInfo regionInfo, UserInfo userInfo, AdInfo adInfo, Boolean openIdInitialized, String content, Boolean openIdEnabled, String packageName, Long timestamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.contentStatus = contentStatus;
        this.signatures = Internal.immutableCopyOf("signatures", signatures);
        this.signatureMode = signatureMode;
        this.pageType = pageType;
        this.clientInfo = clientInfo;
        this.deviceInfo = deviceInfo;
        this.adPage = adPage;
        this.requestBody = requestBody;
        this.sessionId = sessionId;
        this.regionInfo = regionInfo;
        this.userInfo = userInfo;
        this.adInfo = adInfo;
        this.openIdInitialized = openIdInitialized;
        this.content = content;
        this.openIdEnabled = openIdEnabled;
        this.packageName = packageName;
        this.timestamp = timestamp;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.contentStatus = this.contentStatus;
        builder.signatures = Internal.copyOf(this.signatures);
        builder.signatureMode = this.signatureMode;
        builder.pageType = this.pageType;
        builder.clientInfo = this.clientInfo;
        builder.deviceInfo = this.deviceInfo;
        builder.adPage = this.adPage;
        builder.requestBody = this.requestBody;
        builder.sessionId = this.sessionId;
        builder.regionInfo = this.regionInfo;
        builder.userInfo = this.userInfo;
        builder.adInfo = this.adInfo;
        builder.openIdInitialized = this.openIdInitialized;
        builder.content = this.content;
        builder.openIdEnabled = this.openIdEnabled;
        builder.packageName = this.packageName;
        builder.timestamp = this.timestamp;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (contentStatus != null) builder.append(", contentStatus=").append(contentStatus);
        if (!signatures.isEmpty()) builder.append(", signatures=").append(signatures);
        if (signatureMode != null) builder.append(", signatureMode=").append(signatureMode);
        if (pageType != null) builder.append(", pageType=").append(pageType);
        if (clientInfo != null) builder.append(", clientInfo=").append(clientInfo);
        if (deviceInfo != null) builder.append(", deviceInfo=").append(deviceInfo);
        if (adPage != null) builder.append(", adPage=").append(adPage);
        if (requestBody != null) builder.append(", requestBody=").append(requestBody);
        if (sessionId != null) builder.append(", sessionId=").append(sessionId);
        if (regionInfo != null) builder.append(", regionInfo=").append(regionInfo);
        if (userInfo != null) builder.append(", userInfo=").append(userInfo);
        if (adInfo != null) builder.append(", adInfo=").append(adInfo);
        if (openIdInitialized != null) builder.append(", openIdInitialized=").append(openIdInitialized);
        if (content != null) builder.append(", content=").append(content);
        if (openIdEnabled != null) builder.append(", openIdEnabled=").append(openIdEnabled);
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (timestamp != null) builder.append(", timestamp=").append(timestamp);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdRequest{").append('}').toString();
    }

    public enum SignatureMode implements WireEnum {
        DISABLED(0),
        ENABLED(1);

        public static final ProtoAdapter<SignatureMode> ADAPTER = new EnumAdapter<SignatureMode>(SignatureMode.class) {
            @Override
            protected SignatureMode fromValue(int value) {
                return SignatureMode.fromValue(value);
            }
        };

        private final int value;

        SignatureMode(int value) {
            this.value = value;
        }

        public static SignatureMode fromValue(int value) {
            for (SignatureMode item : values()) {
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

    public static final class Builder extends Message.Builder<AdRequest, Builder> {
        public ContentStatus contentStatus;
        public List<AppSignature> signatures = Internal.newMutableList();
        public SignatureMode signatureMode;
        public Integer pageType;
        public ClientInfo clientInfo;
        public DeviceInfo deviceInfo;
        public AdPage adPage;
        public RequestBody2 requestBody;
        public String sessionId;
        public RegionInfo regionInfo;
        public UserInfo userInfo;
        public AdInfo adInfo;
        public Boolean openIdInitialized;
        public String content;
        public Boolean openIdEnabled;
        public String packageName;
        public Long timestamp;

        public Builder contentStatus(ContentStatus contentStatus) {
            this.contentStatus = contentStatus;
            return this;
        }

        public Builder signatures(List<AppSignature> signatures) {
            Internal.checkElementsNotNull(signatures);
            this.signatures = signatures;
            return this;
        }

        public Builder signatureMode(SignatureMode signatureMode) {
            this.signatureMode = signatureMode;
            return this;
        }

        public Builder pageType(Integer pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder clientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public Builder deviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder adPage(AdPage adPage) {
            this.adPage = adPage;
            return this;
        }

        public Builder requestBody(RequestBody2 requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder regionInfo(RegionInfo regionInfo) {
            this.regionInfo = regionInfo;
            return this;
        }

        public Builder userInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder adInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder openIdInitialized(Boolean openIdInitialized) {
            this.openIdInitialized = openIdInitialized;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder openIdEnabled(Boolean openIdEnabled) {
            this.openIdEnabled = openIdEnabled;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public AdRequest build() {
            return new AdRequest(this.contentStatus, this.signatures, this.signatureMode, this.pageType, this.clientInfo, this.deviceInfo, this.adPage, this.requestBody, this.sessionId, this.regionInfo, this.userInfo, this.adInfo, this.openIdInitialized, this.content, this.openIdEnabled, this.packageName, this.timestamp, super.buildUnknownFields());
        }
    }

    private static final class AdRequestAdapter extends ProtoAdapter<AdRequest> {
        AdRequestAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdRequest.class);
        }

        @Override
        public int encodedSize(AdRequest value) {
            int size = 0;
            if (value.contentStatus != null) size += ContentStatus.ADAPTER.encodedSizeWithTag(1, value.contentStatus);
            size += AppSignature.ADAPTER.asRepeated().encodedSizeWithTag(2, value.signatures);
            if (value.signatureMode != null) size += SignatureMode.ADAPTER.encodedSizeWithTag(3, value.signatureMode);
            if (value.pageType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.pageType);
            if (value.clientInfo != null) size += ClientInfo.ADAPTER.encodedSizeWithTag(5, value.clientInfo);
            if (value.deviceInfo != null) size += DeviceInfo.ADAPTER.encodedSizeWithTag(6, value.deviceInfo);
            if (value.adPage != null) size += AdPage.ADAPTER.encodedSizeWithTag(7, value.adPage);
            if (value.requestBody != null) size += RequestBody2.ADAPTER.encodedSizeWithTag(8, value.requestBody);
            if (value.sessionId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.sessionId);
            if (value.regionInfo != null) size += RegionInfo.ADAPTER.encodedSizeWithTag(10, value.regionInfo);
            if (value.userInfo != null) size += UserInfo.ADAPTER.encodedSizeWithTag(11, value.userInfo);
            if (value.adInfo != null) size += AdInfo.ADAPTER.encodedSizeWithTag(12, value.adInfo);
            if (value.openIdInitialized != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(13, value.openIdInitialized);
            if (value.content != null) size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.content);
            if (value.openIdEnabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.openIdEnabled);
            if (value.packageName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(16, value.packageName);
            if (value.timestamp != null) size += ProtoAdapter.INT64.encodedSizeWithTag(17, value.timestamp);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdRequest value) throws IOException {
            if (value.contentStatus != null) ContentStatus.ADAPTER.encodeWithTag(writer, 1, value.contentStatus);
            AppSignature.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.signatures);
            if (value.signatureMode != null) SignatureMode.ADAPTER.encodeWithTag(writer, 3, value.signatureMode);
            if (value.pageType != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.pageType);
            if (value.clientInfo != null) ClientInfo.ADAPTER.encodeWithTag(writer, 5, value.clientInfo);
            if (value.deviceInfo != null) DeviceInfo.ADAPTER.encodeWithTag(writer, 6, value.deviceInfo);
            if (value.adPage != null) AdPage.ADAPTER.encodeWithTag(writer, 7, value.adPage);
            if (value.requestBody != null) RequestBody2.ADAPTER.encodeWithTag(writer, 8, value.requestBody);
            if (value.sessionId != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.sessionId);
            if (value.regionInfo != null) RegionInfo.ADAPTER.encodeWithTag(writer, 10, value.regionInfo);
            if (value.userInfo != null) UserInfo.ADAPTER.encodeWithTag(writer, 11, value.userInfo);
            if (value.adInfo != null) AdInfo.ADAPTER.encodeWithTag(writer, 12, value.adInfo);
            if (value.openIdInitialized != null) ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.openIdInitialized);
            if (value.content != null) ProtoAdapter.STRING.encodeWithTag(writer, 14, value.content);
            if (value.openIdEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.openIdEnabled);
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(writer, 16, value.packageName);
            if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 17, value.timestamp);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        try {
                            builder.contentStatus = ContentStatus.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 2: builder.signatures.add(AppSignature.ADAPTER.decode(reader)); break;
                    case 3:
                        try {
                            builder.signatureMode = SignatureMode.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 4: builder.pageType = ProtoAdapter.INT32.decode(reader); break;
                    case 5: builder.clientInfo = ClientInfo.ADAPTER.decode(reader); break;
                    case 6: builder.deviceInfo = DeviceInfo.ADAPTER.decode(reader); break;
                    case 7: builder.adPage = AdPage.ADAPTER.decode(reader); break;
                    case 8: builder.requestBody = RequestBody2.ADAPTER.decode(reader); break;
                    case 9: builder.sessionId = ProtoAdapter.STRING.decode(reader); break;
                    case 10: builder.regionInfo = RegionInfo.ADAPTER.decode(reader); break;
                    case 11: builder.userInfo = UserInfo.ADAPTER.decode(reader); break;
                    case 12: builder.adInfo = AdInfo.ADAPTER.decode(reader); break;
                    case 13: builder.openIdInitialized = ProtoAdapter.BOOL.decode(reader); break;
                    case 14: builder.content = ProtoAdapter.STRING.decode(reader); break;
                    case 15: builder.openIdEnabled = ProtoAdapter.BOOL.decode(reader); break;
                    case 16: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 17: builder.timestamp = ProtoAdapter.INT64.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdRequest redact(AdRequest value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
