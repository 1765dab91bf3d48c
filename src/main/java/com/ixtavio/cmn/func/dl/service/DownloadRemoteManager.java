package com.ixtavio.cmn.func.dl.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixtavio.cmn.func.dl.base.DownloadApi;
import com.ixtavio.cmn.func.dl.base.DownloadConfig;
import com.ixtavio.cmn.func.dl.base.DownloadListener2;
import com.ixtavio.cmn.func.dl.base.DownloadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A DownloadApi that binds to a DownloadService and hands each call to the manager it runs; calls
 * made before the service is bound wait and are made in order once it is.
 */
public class DownloadRemoteManager implements DownloadApi {

    private interface Call {
        void run(DownloadApi api);
    }

    private final List<Call> pending = new ArrayList<Call>();
    private DownloadApi api;

    public DownloadRemoteManager(Context context, Class serviceClass) {
        context.bindService(new Intent(context, serviceClass), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadApi bound = ((DownloadService.LocalBinder) service).getApi();
                while (true) {
                    List<Call> calls;
                    synchronized (pending) {
                        if (pending.isEmpty()) {
                            api = bound;
                            break;
                        }
                        calls = new ArrayList<Call>(pending);
                        pending.clear();
                    }
                    for (Call call : calls) {
                        call.run(bound);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (pending) {
                    api = null;
                }
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private void call(Call call) {
        DownloadApi target;
        synchronized (pending) {
            target = api;
            if (target == null) {
                pending.add(call);
                return;
            }
        }
        call.run(target);
    }

    @Override
    public void init(final DownloadConfig config) {
        call(a -> a.init(config));
    }

    @Override
    public void enqueue(final DownloadRequest request) {
        call(a -> a.enqueue(request));
    }

    @Override
    public void pause(final DownloadRequest request) {
        call(a -> a.pause(request));
    }

    @Override
    public void cancel(final DownloadRequest request) {
        call(a -> a.cancel(request));
    }

    @Override
    public void remove(final DownloadRequest request) {
        call(a -> a.remove(request));
    }

    @Override
    public void addListener(final DownloadListener2 listener) {
        call(a -> a.addListener(listener));
    }

    @Override
    public void removeListener(final DownloadListener2 listener) {
        call(a -> a.removeListener(listener));
    }
}
