/*
 * Android service that is only started, never bound. It reads an action and a non-zero download id
 * from each start intent and passes the request to DownloadDispatcher or DownloadCore. onCreate
 * hands the service to DownloadCore as its context, and onCreate runs before any onStartCommand,
 * so this happens before any intent is handled. Intents with a null or empty action, a missing id,
 * or an action that matches none of the three decrypted strings are ignored.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;

/**
 * 下载处理服务（DownloadHandleService）：
 * 接收带有 action 与下载 id 的 Intent，并根据 action 将请求分发给下载组件处理。
 */
public class DownloadHandleService extends Service {

    // -----------------
    // 加密字符串存储区
    // -----------------
    private static short[] encodedChars = new short[] {
            5189, 5208, 5204, 5202, 5185, 5247, 5188, 5199, 5207, 5198,
            5196, 5199, 5185, 5188, 5247, 5193, 5188, 675, 687, 685, 750,
            691, 691, 750, 673, 686, 676, 690, 687, 681, 676, 750, 676,
            687, 695, 686, 684, 687, 673, 676, 677, 690, 750, 673, 675,
            692, 681, 687, 686, 750, 644, 655, 663, 654, 652, 655, 641,
            644, 671, 663, 641, 651, 645, 661, 656, 7672, 7668, 7670, 7605,
            7656, 7656, 7605, 7674, 7669, 7679, 7657, 7668, 7666, 7679, 7605,
            7679, 7668, 7660, 7669, 7671, 7668, 7674, 7679, 7678, 7657, 7605,
            7674, 7672, 7663, 7666, 7668, 7669, 7605, 7627, 7625, 7636, 7640,
            7646, 7624, 7624, 7620, 7637, 7636, 7631, 7634, 7645, 7618, 3188,
            3192, 3194, 3129, 3172, 3172, 3129, 3190, 3193, 3187, 3173, 3192,
            3198, 3187, 3129, 3187, 3192, 3168, 3193, 3195, 3192, 3190, 3187,
            3186, 3173, 3129, 3190, 3188, 3171, 3198, 3192, 3193, 3129, 3162,
            3138, 3163, 3139, 3166, 3144, 3143, 3141, 3160, 3156, 3154, 3140,
            3140, 3144, 3161, 3160, 3139, 3166, 3153, 3150 };

    private static final String TAG = DownloadHandleService.class.getSimpleName();

    /**
     * 根据索引范围与掩码解密字符串。
     * @param offset          开始索引（包含）
     * @param end             结束索引（不包含）
     * @param mask            XOR 解密用掩码
     * @return                解密后的 String
     */
    private static String decrypt(int offset, int end, int mask) {
        // The buffer holds end - offset characters, so the two bounds must lie within
        // encodedChars.
        char[] buf = new char[end - offset];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (char) (encodedChars[offset + i] ^ mask);
        }
        return new String(buf);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is reached only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadCore.setAppContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        handleIntent(intent);
        // The value 2 is Service.START_NOT_STICKY, so the system does not recreate the service
        // after killing it unless new start intents are pending.
        return 2;
    }

    private void handleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // The extra's key is decrypted from the table, and the default of 0 doubles as "no
                // id", so an intent carrying id 0 is dropped just like one without the extra.
                final int downloadId = intent.getIntExtra(decrypt(0, 17, 5152), 0);
                if (downloadId != 0) {
                    if (action.equals(decrypt(17, 65, 704))) {
                        // This action runs the task on DownloadCore's executor rather than on the
                        // main thread that calls onStartCommand.
                        DownloadCore.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DownloadDispatcher.getInstance().runTask(downloadId);
                                }
                                catch (Exception e) {
                                    // The exception is caught and printed, so it never leaves
                                    // run().
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    else if (action.equals(decrypt(65, 112, 7579))) {
                        // Unlike the first action, this one is handled right away on the calling
                        // thread.
                        DownloadDispatcher.getInstance().handleTask(downloadId);
                    }
                    else if (action.equals(decrypt(112, 165, 3095))) {
                        // The id is not passed on here, yet the call still runs only when the id
                        // is non-zero.
                        DownloadCore.handleServiceAction();
                    }
                }
            }
        }
    }

}
