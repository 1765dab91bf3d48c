package com.ralnotor.tm;

/**
 * 退出监听
 *
 */

public interface ExitListener {
    /**
     * 退出
     */
    void onExit();
    
    /**
     * 取消退出
     */
    void onCancel();
}
