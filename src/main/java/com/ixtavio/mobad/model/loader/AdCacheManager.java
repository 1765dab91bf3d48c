/*
 * Stores and restores cached ad responses for each position id in an AdStore. saveAd runs on a
 * background executor: it frames every bundle as a 4-byte length followed by its encoded bytes,
 * encodes the response meta, and saves both with the expire time. It then asks reportBundle to
 * preload any files for the first bundle that are not yet valid on disk. loadAd reads the same
 * entity back, and parseBundles undoes the framing that serializeBundles writes. One instance per
 * process holds the application context and the store.
 */
package com.ixtavio.mobad.model.loader;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;
import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.model.data.SignatureInfo;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.MaterialMeta;
import com.ixtavio.mobad.provider.ad.AdEntity;
import com.ixtavio.mobad.provider.ad.AdStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告数据缓存管理类
 */
public class AdCacheManager {
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile AdCacheManager instance = null;
    private static short[] decodeTable = {899, 904, 991, 2203, 2264, 2266, 2189, 2411, 2409, 2375, 2411, 2404, 2411, 2413, 2415, 2424, 5559, 5536, 5558, 5546, 5552, 5559, 5542, 5536, 5605, 5559, 5536, 5558, 5552, 5545, 5553, 5631, 7638, 7636, 7638, 7645, 7632, 7573, 7641, 7644, 7622, 7617, 7573, 7643, 7616, 7640, 7567, 7069, 7071, 7089, 7069, 7058, 7069, 7067, 7065, 7054};

    /**
     * Builds a string of limit - index chars, each being the table entry at index + i XOR-ed with
     * key; limit must lie between index and the table length.
     */
    private static String decode(int index, int limit, int key) {
        char[] realChars = new char[limit - index];
        for (int i = 0; i < limit - index; i++) {
            realChars[i] = (char) (decodeTable[index + i] ^ key);
        }
        return new String(realChars);
    }

    private Context context;
    private AdStore adStore;

    private AdCacheManager(Context context) {
        this.context = context;
        adStore = new AdStore(context);
    }

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from both creating it. The application
     * context is kept so the singleton does not hold a short-lived context.
     */
    public static final AdCacheManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (AdCacheManager.class) {
            if (instance == null) {
                instance = new AdCacheManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * 根据物料数据存储文件的二进制数据，解析物料数据
     */
    private List<AdBundle> parseBundles(byte[] bytes) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        List<AdBundle> bundleDtoList = new ArrayList<>();

        // Reads records until no bytes remain; an empty array gives an empty list. Example: bytes
        // 00 00 00 05 followed by five payload bytes give one bundle. A record cut short makes
        // readFully throw, and the whole parse fails.
        while (dataInputStream.available() > 0) {
            int length = dataInputStream.readInt();
            byte[] bundleBytes = new byte[length];
            dataInputStream.readFully(bundleBytes, 0, length);
            AdBundle bundleDto = AdBundle.ADAPTER.decode(bundleBytes);
            bundleDtoList.add(bundleDto);
        }

        return bundleDtoList;
    }

    private void reportBundle(AdBundle bundle) {
        // With no network nothing is collected or preloaded.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        Set<SignatureInfo> materials = new HashSet<>();
        Set<SignatureInfo> signatures = new HashSet<>();
        // materials collects the bundle's app file, plus the first ad info's files whose cached
        // copy fails verification; signatures gets the files routed to the cover set.
        MaterialHelper.buildFileData(context, bundle, materials, false, null);
        if (null != bundle.adInfos && bundle.adInfos.size() > 0 && null != bundle.adInfos.get(0)) {
            MaterialHelper.buildMaterialData(context, bundle.adInfos.get(0), materials, signatures, false, null);
        }
        String desc1 = decode(0, 3, 997) + materials.size() + decode(3, 7, 2231) + signatures.size();

        String TAG = decode(7, 16, 2314);
        Logger.debug(TAG, desc1);

        // Only the materials set is preloaded; the signatures count is only logged.
        if (materials.size() > 0) {
            MaterialPreloader preloader = new MaterialPreloader(context);
            boolean flag = preloader.preload(materials, null);
            String desc2 = decode(16, 32, 5573) + flag;
            Logger.debug(TAG, desc2);
        }
    }

    /**
     * 根据AdBundle对象集合，组装对应的二进制数据
     */
    private byte[] serializeBundles(List<AdBundle> bundles) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(out);
        // Each bundle is written as its encoded length (big-endian int) and then its bytes, the
        // exact layout parseBundles reads back.
        for (AdBundle bundle : bundles) {
            byte[] bytes = AdBundle.ADAPTER.encode(bundle);
            dataOutputStream.writeInt(bytes.length);
            dataOutputStream.write(bytes);
        }
        dataOutputStream.flush();
        return out.toByteArray();
    }

    /**
     * Returns null when nothing is stored for posId; corrupt bundle or meta bytes make this throw
     * rather than return a partial response.
     */
    public AdResponse loadAd(String posId) throws Exception {
        AdEntity adEntity = adStore.load(posId);
        if (null == adEntity) {
            return null;
        }

        List<AdBundle> bundleDtoList = parseBundles(adEntity.bundleData);
        MaterialMeta meta = MaterialMeta.ADAPTER.decode(adEntity.metaData);
        return new AdResponse(meta, bundleDtoList, adEntity.expireTime);
    }

    public void saveAd(String posId, final AdResponse adResponse, final List<AdBundle> bundles) {
        // The count is logged before the guard, so it also reports 0 for a null list.
        String desc = decode(32, 47, 7605) + (bundles != null ? bundles.size() : 0);
        Logger.debug(decode(47, 56, 7164), desc);
        // A null or empty list saves nothing, so any entry already stored for posId stays
        // unchanged.
        if (null != bundles && bundles.size() > 0) {
            ExecutorHolder.executeOnPrimaryLogged(new Runnable() {

                private static short[] decodeTable = {-19650, -19652, -19694, -19650, -19663, -19650, -19656, -19654, -19667, -22943, -22941, -22943, -22934, -22937, -23006, -22940, -22941, -22933, -22930};

                private String decode(int index, int limit, int key) {
                    char[] realChars = new char[limit - index];
                    for (int i = 0; i < limit - index; i++) {
                        realChars[i] = (char) (decodeTable[index + i] ^ key);
                    }
                    return new String(realChars);
                }

                @Override
                public void run() {
                    // Every failure in save or preload is caught and logged, so the caller never
                    // sees it; reportBundle runs only after the save succeeded.
                    try {
                        byte[] cacheBytes = serializeBundles(bundles);
                        MaterialMeta meta = adResponse.getRawResponse();
                        byte[] metaBytes = MaterialMeta.ADAPTER.encode(meta);
                        adStore.save(posId, new AdEntity(metaBytes, cacheBytes, adResponse.getExpireTime()));

                        // Index 0 is safe because the guard above ensures the list is non-empty.
                        reportBundle(bundles.get(0));
                    } catch (Exception e) {
                        Logger.error(decode(0, 9, -19617), decode(9, 19, -23038), e);
                    }
                }
            });
        }
    }
}
