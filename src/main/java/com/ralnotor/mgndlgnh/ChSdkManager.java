package com.ralnotor.mgndlgnh;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralnotor.tm.ChannelInterface;
import com.ralnotor.tm.ExitListener;
import com.ralnotor.tm.PayListener;
import com.ralnotor.util.AppManager;

import channel.sdk.ChannelSdk;

import java.util.List;

/**
 * The channel: login, pay, order query, exit and more games go to the channel's service.
 */
public class ChSdkManager implements ChannelInterface {
    private static ChSdkManager instance;
    private Activity activity;

    public static ChSdkManager getInstance() {
        if (instance == null) {
            instance = new ChSdkManager();
        }
        return instance;
    }

    public void login(Activity activity, final LoginCallback callback) {
        this.activity = activity;
        ChannelSdk.login(activity, callback::doCallBack);
    }

    @Override
    public void appInit(Application application) {
    }

    @Override
    public void activityInit(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void mcpay(int payId, float count, String name, final PayListener listener) {
        ChannelSdk.pay(activity, payId, count, name, (id, paid) -> {
            if (paid) {
                listener.onSuccess(id);
            } else {
                listener.onFalse(id);
            }
        });
    }

    /** Each paid order not yet delivered is answered with its id; no paid order with -1. */
    @Override
    public void doQuery(PayListener payListener) {
        List<Integer> paid = ChannelSdk.queryPaidOrders();
        for (int id : paid) {
            payListener.onSuccess(id);
        }
        if (paid.isEmpty()) {
            payListener.onFalse(-1);
        }
    }

    /** The channel has no exit page of its own here: the game ends. */
    @Override
    public void exit(ExitListener listener) {
        listener.onExit();
        AppManager.getInstance().exit();
        activity.finish();
    }

    @Override
    public void more() {
        ChannelSdk.more(activity);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntentInvoked(Intent intent) {
    }
}
