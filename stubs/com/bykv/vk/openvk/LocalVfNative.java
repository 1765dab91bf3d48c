// Stand-in: the ad loader of the bykv ad SDK; each load runs off the main thread against LocalAdSource and
// answers through the SDK's main-thread listener wrappers: the ad objects, or a no-fill error.
package com.bykv.vk.openvk;

import android.content.Context;

import com.bykv.vk.openvk.core.component.reward.FullVideoLoadManager;
import com.bykv.vk.openvk.core.component.reward.RdVideoLoadManager;
import com.bykv.vk.openvk.core.listener.MainThreadFullScreenVideoListener;
import com.bykv.vk.openvk.core.listener.MainThreadNtExpressVfListener;
import com.bykv.vk.openvk.core.listener.MainThreadRdVideoVfListener;
import com.bykv.vk.openvk.core.listener.MainThreadSphVfListener;
import com.bykv.vk.openvk.core.listener.MainThreadVfListListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class LocalVfNative implements TTVfNative {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private final Context context;

    LocalVfNative(Context context) {
        this.context = context.getApplicationContext();
    }

    private interface Answer {
        void ads(List<LocalAd> ads);
    }

    private void load(final TTAdSlot slot, final Answer answer, final ErrorSink error) {
        LOADER.execute(() -> {
            List<JSONObject> data = LocalAdSource.take(slot);
            if (data == null) {
                error.onError(LocalAdSource.NO_FILL, LocalAdSource.NO_FILL_MESSAGE);
                return;
            }
            List<LocalAd> ads = new ArrayList<>();
            for (JSONObject json : data) {
                ads.add(new LocalAd(context, json, slot));
            }
            answer.ads(ads);
        });
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    @Override
    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        final RdVideoVfListener out = new MainThreadRdVideoVfListener(listener);
        RdVideoLoadManager.getInstance(context).startLoading();
        load(slot, ads -> {
            out.onRdVideoVrLoad(ads.get(0));
            out.onRdVideoCached();
            out.onRdVideoCached(ads.get(0));
        }, out::onError);
    }

    @Override
    public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener) {
        final FullScreenVideoAdListener out = new MainThreadFullScreenVideoListener(listener);
        FullVideoLoadManager.getInstance(context).startLoading();
        load(slot, ads -> {
            out.onFullVideoVsLoad(ads.get(0));
            out.onFullVideoCached();
            out.onFullVideoCached(ads.get(0));
        }, out::onError);
    }

    @Override
    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener);
    }

    @Override
    public void loadItExpressVi(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(VfSlot slot, NtExpressVfListener listener) {
        final NtExpressVfListener out = new MainThreadNtExpressVfListener(listener);
        load(slot, ads -> out.onNtExpressVnLoad(new ArrayList<TTNtExpressObject>(ads)), out::onError);
    }

    @Override
    public void loadVfList(VfSlot slot, VfListListener listener) {
        final VfListListener out = new MainThreadVfListListener(listener);
        load(slot, ads -> out.onVfListLoad(new ArrayList<TTVfObject>(ads)), out::onError);
    }

    @Override
    public void loadSphVs(VfSlot slot, SphVfListener listener, int timeout) {
        final SphVfListener out = new MainThreadSphVfListener(listener);
        final long start = System.currentTimeMillis();
        load(slot, ads -> {
            if (timeout > 0 && System.currentTimeMillis() - start > timeout) {
                out.onTimeout();
            } else {
                out.onSphVsLoad(ads.get(0));
            }
        }, out::onError);
    }

    @Override
    public void loadSphVs(VfSlot slot, SphVfListener listener) {
        loadSphVs(slot, listener, 0);
    }
}
