package com.ralnotor.tm;

/**
 * 支付监听
 *
 */

public interface PayListener {
    /**
     * 成功
     *
     * @param payId
     */
    void onSuccess(int payId);

    /**
     * 失败
     *
     * @param payId
     */
    void onFalse(int payId);

    /**
     * 取消
     *
     * @param payId
     */
    void onCancel(int payId);
}
