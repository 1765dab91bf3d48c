package com.ixtavio.mobad.model.loader;

import android.content.Context;

import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.model.net.AdRequestClient;
import com.ixtavio.mobad.model.net.AdRequestCodec;
import com.ixtavio.mobad.proto.msg.AdInfo2;

/**
 * Loads the ads of one page from the ad server: the request goes out through AdRequestClient with
 * the protobuf codec, and the reply is handled by the base loader.
 */
public class NetAdLoader extends BaseAdLoader {
    private final Context context;
    private final String posId;
    private final AdRequestClient client;

    public NetAdLoader(Context context, String posId, String token, PageInfo pageInfo, IdProvider.Listener listener) {
        super(context, posId, pageInfo, false, new ReportTimer(posId, token, true), listener);
        this.context = context;
        this.posId = posId;
        this.client = new AdRequestClient(context, new AdRequestCodec(context));
    }

    @Override
    protected void loadPage(final PageInfo pageInfo) {
        ExecutorHolder.executeOnPrimary(new Runnable() {
            @Override
            public void run() {
                handleResponse(client.requestAd(posId, pageInfo, reportTimer));
            }
        });
    }

    @Override
    protected void onAdRejected(AdInfo2 adInfo) {
        // An ad whose materials are not downloaded yet is left out of this load; the materials
        // are fetched for a later one.
        reportTimer.addTracking(adInfo);
    }
}
