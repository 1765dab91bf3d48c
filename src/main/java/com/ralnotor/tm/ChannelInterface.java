package com.ralnotor.tm;

import android.app.Activity;
import android.app.Application;

/**
 * SDK接口
 *
 */

public interface ChannelInterface extends BSDKinterface {
    /**
     * Application初始化
     */
    void appInit(Application application);

    /**
     * Activity初始化
     *
     * @param activity
     */
    void activityInit(Activity activity);

    /**
     * 支付
     *
     * @param payId
     * @param count
     * @param name
     * @param listener
     */
    void mcpay(int payId, float count, String name, PayListener listener);

    /**
     *  退出监听
     *
     * @param listener
     */
    void exit(ExitListener listener);

    /**
     * 更多
     */
    void more();
    
    /**
     * 查询
     */
    void doQuery(PayListener payListener);
}
