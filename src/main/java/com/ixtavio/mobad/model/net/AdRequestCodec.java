/*
 * Turns a PageInfo, plus client, device, region, user and ad details, into an encoded AdRequest,
 * and decodes a response byte array into an AdResponse. The constructor keeps the application
 * context. When FeatureFlags.signatureEnabled is set, it also loads the app's signature digests on
 * a GlobalExecutor thread. encodeRequest loads them again itself if the cached list is still null
 * or empty. Most request parts are fetched from RequestFactory and singleton managers on each
 * encode, so every request reflects their state at that moment.
 */
package com.ixtavio.mobad.model.net;

import android.content.Context;
import android.content.pm.Signature;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.threads.GlobalExecutor;
import com.ixtavio.cmn.device.SignatureUtils;
import com.ixtavio.mobad.cmn.FeatureFlags;
import com.ixtavio.mobad.model.api.AdRequestSerializer;
import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.proto.msg.AdInfo;
import com.ixtavio.mobad.proto.msg.AdPage;
import com.ixtavio.mobad.proto.msg.AdRequest;
import com.ixtavio.mobad.proto.msg.AdType;
import com.ixtavio.mobad.proto.msg.AppSignature;
import com.ixtavio.mobad.proto.msg.ClientInfo;
import com.ixtavio.mobad.proto.msg.ContentStatus;
import com.ixtavio.mobad.proto.msg.DeviceInfo;
import com.ixtavio.mobad.proto.msg.MaterialMeta;
import com.ixtavio.mobad.proto.msg.MediaSize;
import com.ixtavio.mobad.proto.msg.RegionInfo;
import com.ixtavio.mobad.proto.msg.RequestBody2;
import com.ixtavio.mobad.proto.msg.UserInfo;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.identity.OpenIdManager;
import com.ixtavio.mobad.service.info.DeviceInfoManager;
import com.ixtavio.mobad.service.request.RequestFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告请求、响应的组装和解析
 */
public class AdRequestCodec implements AdRequestSerializer {
    private static short[] $ = {6491, 6464, 6473, 6425, 1117, 1108, 1029, 1123, 1113, 1111, 1118, 1037, 5364, 5291,
            5296, 5305, 5353, 5259, 5297, 5311, 5302, 5349, 4326, 4281, 4258, 4267, 4344, 4351, 4348, 4249, 4259, 4269,
            4260, 4343, 5305, 5288, 5307, 5306, 5292, 5275, 5292, 5306, 5305, 5286, 5287, 5306, 5292, 5353, 5364, 5353,
            9512, 9483, 9498, 9485, 9478, 9519, 9482, 9532, 9483, 9503, 9499, 9483, 9501, 9498, 9550, 9555, 9550};

    private Context appContext;
    /**
     * Written by the background task and by getSignatures; stays null or empty when no signature
     * could be read.
     */
    private List<AppSignature> signatures;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * A null context returns early and leaves appContext null; loadSignatures then returns null,
     * so requests carry no signature list.
     */
    public AdRequestCodec(Context context) {
        if (null == context) {
            return;
        }
        appContext = context.getApplicationContext();
        if(FeatureFlags.signatureEnabled) {
            GlobalExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    signatures = loadSignatures(appContext);
                }
            });
        }
    }

    /**
     * 1, 2, 4 and 5 map to their matching constants, both 3 and 6 map to TYPE_3, and anything else
     * stays DEFAULT.
     */
    private AdPage.SourceType toSourceType(int sourceType) {
        AdPage.SourceType typeSystem = AdPage.SourceType.DEFAULT;
        switch (sourceType) {
            case 1:
                typeSystem = AdPage.SourceType.TYPE_1;
                break;
            case 2:
                typeSystem = AdPage.SourceType.TYPE_2;
                break;
            case 3:
            case 6:
                typeSystem = AdPage.SourceType.TYPE_3;
                break;
            case 4:
                typeSystem = AdPage.SourceType.TYPE_4;
                break;
            case 5:
                typeSystem = AdPage.SourceType.TYPE_5;
                break;
            default:
                break;
        }
        return typeSystem;
    }

    /**
     * Only 3 and 6 have their own ad types. Code 1, for instance, is TYPE_1 as a source type but
     * DEFAULT as an ad type.
     */
    private AdType toAdType(int sourceType) {
        AdType adType = AdType.DEFAULT;
        int typeSystem = sourceType;
        switch (typeSystem) {
            case 3:
                adType = AdType.TYPE_3;
                break;
            case 6:
                adType = AdType.TYPE_6;
                break;
            default:
                break;
        }
        return adType;
    }

    /**
     * Loads again whenever the cached list is null or empty, so an empty result is retried on
     * every call.
     */
    private List<AppSignature> getSignatures() {
        if (null == signatures || signatures.size()<=0) {
            signatures = loadSignatures(appContext);
        }
        return signatures;
    }

    /**
     * Returns null for a null context or when SignatureUtils finds no signatures. Otherwise it
     * builds one AppSignature per signature, with empty package and app names and a digest
     * computed under an algorithm name built from the table.
     */
    private List<AppSignature> loadSignatures(Context context) {
        if (null == context) {
            return null;
        }
        List<AppSignature> apSignatures = null;
        Signature[] signatures = SignatureUtils.getSignatures(context);
        if (null != signatures && signatures.length > 0) {
            apSignatures = new ArrayList(signatures.length);
            for(Signature signature:signatures) {
                // A failed digest leaves the empty string, and the entry is still added, so the
                // list length equals the signature count.
                String digest = "";
                try {
                    digest = SignatureUtils.getDigest($(0, 4, 6440), signature);
                } catch (Exception e) {
                    // 失败时保留空串
                }
                Logger.debug("", $(4, 12, 1072) + $(12, 22, 5336) + digest + $(22, 34, 4298));
                apSignatures.add(new AppSignature("", digest, ""));
            }
        }
        return apSignatures;
    }

    @Override
    public byte[] encodeRequest(PageInfo pageInfo) {
        ClientInfo clientInfo = RequestFactory.buildClientInfo();
        DeviceInfo deviceInfo = RequestFactory.getDeviceInfo();
        // Only height and duration go into the media size; the page width is used below as a type
        // code instead.
        MediaSize mediaSize = new MediaSize.Builder().height(Integer
                .valueOf((pageInfo.getHeight()))).duration(Integer
                .valueOf(pageInfo.getDuration())).build();
        // The width is passed to both toSourceType and toAdType, so width 6 gives source TYPE_3
        // with ad type TYPE_6.
        AdPage adPage = new AdPage.Builder()
                .pageUrl(pageInfo.getPageUrl())
                .sourceType(toSourceType((pageInfo.getWidth()))).
                mediaSize(mediaSize)
                .adType(toAdType(pageInfo.getWidth()))
                .errorCode(Integer.valueOf(pageInfo.getErrorCode())).build();
        RequestBody2 requestBody = RequestFactory.buildRequest(appContext);
        RegionInfo regionInfo = RequestFactory.buildRegionInfo(appContext);
        UserInfo userInfo = RequestFactory.buildSdkInfo();
        AdInfo adInfo = RequestFactory.buildAdInfo();
        AdRequest.Builder builder = new AdRequest.Builder();
        // Content status is set only for 1 or 2; other values leave it unset on the builder.
        if (pageInfo.getStatus() == 1) {
            builder.contentStatus(ContentStatus.STATUS_1);
        } else if (pageInfo.getStatus() == 2) {
            builder.contentStatus(ContentStatus.STATUS_2);
        }
        // Signatures are attached only when the flag is on and the list is non-empty. The mode is
        // still ENABLED when no digests could be read.
        if(FeatureFlags.signatureEnabled) {
            List<AppSignature> appSignatures = getSignatures();
            if(null != appSignatures && appSignatures.size()>0) {
                builder.signatures(appSignatures);
            }
            builder.signatureMode(AdRequest.SignatureMode.ENABLED);
        } else {
            builder.signatureMode(AdRequest.SignatureMode.DISABLED);
        }
        AdRequest request = builder
                .pageType(Integer.valueOf(pageInfo.getPageType()))
                .clientInfo(clientInfo)
                .deviceInfo(deviceInfo)
                .adPage(adPage)
                .requestBody(requestBody)
                .sessionId(DeviceInfoManager.getInstance().getSessionId())
                .regionInfo(regionInfo)
                .userInfo(userInfo)
                .adInfo(adInfo)
                .openIdInitialized(Boolean.valueOf(OpenIdManager.getInstance().isInitialized()))
                .content(pageInfo.getContent())
                .openIdEnabled(Boolean.valueOf(OpenIdManager.getInstance().isEnabled()))
                .packageName(DeviceInfoManager.getInstance().getPackageName())
                .timestamp(Long.valueOf(AdService.getInstance().getTimestamp()))
                .build();
        Logger.debug("", $(50, 67, 9582), request);
        // Returns the wire bytes produced by the message's ADAPTER.
        return AdRequest.ADAPTER.encode(request);
    }

    @Override
    public AdResponse parseResponse(byte[] buffer) throws IOException {
        // An IOException from decode reaches the caller. A non-null message is wrapped with its
        // own ad list and a derived expire time.
        MaterialMeta resp = MaterialMeta.ADAPTER.decode(buffer);
        if (resp != null) {
            Logger.debug("", $(34, 50, 5321), resp);
            return new AdResponse(resp);
        }
        return null;
    }

}
