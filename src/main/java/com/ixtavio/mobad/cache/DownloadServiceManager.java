/*
 * Keeps one process-wide client for DownloadService. startTask records each download in a map
 * keyed by its request URL, and sends it over the service Messenger with clientMessenger as the
 * reply target. If no Messenger is held yet, startTask starts and binds the service and queues the
 * task in pendingTasks instead. Once onServiceConnected runs, queued tasks are sent, followed by
 * tasks last reported at 102 or 107. Status replies are handled on the main looper, stored on the
 * task as progress and retries, and passed on to the task's DownloadListener2 callbacks; cancel,
 * pause and delete only send a message, and local state changes when the service reports back.
 */
package com.ixtavio.mobad.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.util.StringUtils;
import com.ixtavio.mobad.download.DownloadInfo2;
import com.ixtavio.mobad.service.DownloadService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Two sets of message codes meet here: 101 to 107 arrive from the service and pick the listener
 * callback in dispatchStatus, while 1, 2, 4, 5 and 7 are the msg.what values this class sends.
 */
public class DownloadServiceManager {

    /**
     * Every log text, Bundle key and Intent extra name used by the outer class is a slice of this
     * table, read back by decode with its own range and key.
     */
    private static short[] ENCODED = {7243, 7236, 7233, 7245, 7238, 7260, 7176, 7259, 7260, 7241, 7260, 7261, 7259, 7186,
            3021, 2961, 2948, 2963, 2946, 2948, 2959, 2965, 3035, 1575, 1662, 1657, 1639, 1585, 9014, 8989, 8965, 8988,
            8990, 8989, 8979, 8982, 8983, 8960, 9023, 8981, 8960, 4679, 4674, 4674, 4706, 4681, 4689, 4680, 4682, 4681,
            4679, 4674, 4675, 4692, 4614, 4692, 4675, 4693, 4691, 4682, 4690, 4636, 4864, 4876, 4936, 4931, 4955, 4930,
            4928, 4931, 4941, 4936, 4968, 4941, 4952, 4941, 4886, 1462, 1437, 1413, 1436, 1438, 1437, 1427, 1430, 1431,
            1408, 1471, 1429, 1408, 1746, 1751, 1751, 1783, 1756, 1732, 1757, 1759, 1756, 1746, 1751, 1750, 1729, 1683,
            1731, 1752, 1748, 1789, 1746, 1758, 1750, 1673, 8227, 8314, 8317, 8291, 8245, 6596, 6533, 6540, 6621, 6610,
            7120, 7069, 7052, 7052, 7090, 7069, 7057, 7065, 7110, 9501, 9526, 9518, 9527, 9525, 9526, 9528, 9533, 9532,
            9515, 9492, 9534, 9515, 1140, 1146, 1126, 1088, 1130, 1133, 1139, 5351, 5353, 5365, 5331, 5372, 5351, 5355,
            5331, 5346, 5357, 5345, 5353, 4057, 4055, 4043, 4077, 4051, 4034, 4057, 4077, 4063, 4054, 3975, 7920, 7934,
            7906, 7876, 7930, 7915, 7915, 7876, 7925, 7930, 7926, 7934, 2992, 2997, 2997, 2965, 3006, 2982, 3007, 3005,
            3006, 2992, 2997, 2996, 2979, 3057, 3004, 2948, 2979, 3005, 2949, 3006, 2965, 3006, 2982, 3007, 3005, 3006,
            2992, 2997, 2965, 2992, 2981, 2992, 2972, 2992, 2977, 3051, 5846, 5837, 5857, 5834, 5837, 5831, 5872, 5830,
            5841, 5845, 5834, 5824, 5830, 5866, 5829, 5869, 5830, 5830, 5831, 5763, 5824, 5826, 5837, 5878, 5837, 5825,
            5834, 5837, 5831, 5785, 758, 733, 709, 732, 734, 733, 723, 726, 727, 704, 767, 725, 704, 2156, 2119, 2143,
            2118, 2116, 2119, 2121, 2124, 2125, 2138, 2149, 2127, 2138, 7262, 7243, 7257, 7233, 7178, 7246, 7237, 7261,
            7236, 7238, 7237, 7243, 7246, 7178, 7239, 7245, 7256, 7178, 7174, 7263, 7236, 7272, 7235, 7236, 7246, 7289,
            7247, 7256, 7260, 7235, 7241, 7247, 7699, 7709, 7681, 7719, 7705, 7707, 7692, 7697, 7703, 7702, 7719, 7692,
            7681, 7688, 7709, 469, 475, 455, 481, 474, 465, 457, 464, 466, 465, 479, 474, 481, 458, 479, 461, 469, 461,
            8593, 8607, 8579, 8613, 8585, 8594, 8597, 8589, 8613, 8596, 8597, 8590, 8595, 8604, 8595, 8601, 8603, 8590,
            8595, 8597, 8596, 4838, 4848, 4833, 4789, 4859, 4832, 4856, 4838, 4789, 4776, 9813, 9817, 9738, 9745, 9750,
            9742, 9817, 9751, 9750, 9741, 9744, 9759, 9744, 9754, 9752, 9741, 9744, 9750, 9751, 9817, 9796, 2273, 2250,
            2258, 2251, 2249, 2250, 2244, 2241, 2240, 2263, 2280, 2242, 2263, 1495, 1532, 1508, 1533, 1535, 1532, 1522,
            1527, 1526, 1505, 1502, 1524, 1505, 2917, 2930, 2938, 2936, 2913, 2930, 2899, 2936, 2912, 2937, 2939, 2936,
            2934, 2931, 2907, 2942, 2916, 2915, 2930, 2937, 2930, 2917, 4168, 4185, 4173, 4171, 4189, 4220, 4183, 4175,
            4182, 4180, 4183, 4185, 4188, 4189, 4170, 4120, 4173, 4170, 4180, 4098, 8543, 8564, 8556, 8565, 8567, 8564,
            8570, 8575, 8574, 8553, 8534, 8572, 8553, 2362, 2356, 2344, 2318, 2340, 2339, 2365, 2295, 2291, 2275, 2292,
            2303, 2242, 2281, 2289, 2280, 2282, 2281, 2279, 2274, 2214, 2293, 2290, 2279, 2290, 2291, 2293, 2236, 7905,
            7869, 7848, 7871, 7854, 7848, 7843, 7865, 7927, 3561, 3522, 3546, 3523, 3521, 3522, 3532, 3529, 3528, 3551,
            3552, 3530, 3551, 8138, 8136, 8135, 8138, 8140, 8133, 8173, 8134, 8158, 8135, 8133, 8134, 8136, 8141, 8140,
            8155, 8073, 8156, 8155, 8133, 8083, 8532, 8575, 8551, 8574, 8572, 8575, 8561, 8564, 8565, 8546, 8541, 8567,
            8546, 9058, 9068, 9072, 9046, 9084, 9083, 9061, 1832, 1833, 1842, 1839, 1824, 1855, 1807, 1832, 1845, 1842,
            1831, 1834, 1834, 1795, 1840, 1827, 1832, 1842, 1894, 1846, 1837, 1825, 1800, 1831, 1835, 1827, 1916, 2618,
            2577, 2569, 2576, 2578, 2577, 2591, 2586, 2587, 2572, 2611, 2585, 2572, 279, 281, 261, 291, 268, 279, 283,
            291, 274, 285, 273, 281};

    // Decodes one entry of the encoded string table.
    private static String decode(int start, int end, int key) {
        // The result has end minus start chars, each being the table entry XORed with key, so a
        // range of 14 entries gives a 14-char string.
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(cs);
    }

    /**
     * Application context from the constructor; it starts, binds and unbinds the service.
     */
    private Context context;
    /**
     * Non-null only while connected; every send checks it first, and disconnect and
     * onServiceDisconnected set it back to null.
     */
    private Messenger serviceMessenger;
    /**
     * Keys come from startTask's request URL, while replies look tasks up by the id the service
     * sends, so a reply reaches listeners only when that id equals a stored URL. Entries leave on
     * status 104 or 105 or on reset.
     */
    private ConcurrentHashMap<String, DownloadInfo2> taskMap = new ConcurrentHashMap<>();
    /**
     * Tasks started while no service Messenger existed; onServiceConnected sends and removes them,
     * and the copy-on-write list lets it remove while iterating.
     */
    private List<DownloadInfo2> pendingTasks = new CopyOnWriteArrayList<>();
    /**
     * Counts rebinds after unexpected disconnects; startTask sets it back to 0.
     */
    private int reconnectCount = 0;
    private static volatile DownloadServiceManager sInstance = null;
    /**
     * Monitor for double-checked creation; the volatile sInstance makes the finished instance
     * visible to threads that skip the lock.
     */
    private static final byte[] LOCK = new byte[0];

    private DownloadServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static DownloadServiceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DownloadServiceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Path for every status except 106, which is the only one with a URL to pass.
     */
    private void notifyStatus(int msgWhat, int retries, String downloadIds) {
        dispatchStatus(msgWhat, retries, downloadIds, null);
    }

    /**
     * Runs on the main thread via clientMessenger's handler. An empty id or an id not in taskMap
     * ends here without any callback.
     */
    private void dispatchStatus(int msgWhat, int retries, String downloadIds, String url) {
        Logger.debug(decode(28, 41, 9074), decode(0, 14, 7208) + msgWhat + decode(14, 23, 3041) + retries + decode(23, 28, 1547) + downloadIds);

        if (TextUtils.isEmpty(downloadIds) || null == taskMap) {
            return;
        }
        DownloadInfo2 downloadInfo = taskMap.get(downloadIds);
        if (null == downloadInfo) {
            return;
        }
        // For each code the task's progress becomes the code itself, so getTaskStatus returns
        // these raw numbers, and retries is overwritten by the service's count.
        switch (msgWhat) {
            case 101:
                downloadInfo.progress = 101;
                downloadInfo.retries = retries;
                if (downloadInfo.listeners != null && downloadInfo.listeners.size() > 0) {
                    for (DownloadListener2 listener : downloadInfo.listeners) {
                        if (listener != null) {
                            listener.onPending(msgWhat, retries, downloadIds, downloadInfo.md5);
                        }
                    }
                }
                break;
            case 102:
                downloadInfo.progress = 102;
                downloadInfo.retries = retries;
                if (downloadInfo.listeners != null && downloadInfo.listeners.size() > 0) {
                    for (DownloadListener2 listener : downloadInfo.listeners) {
                        if (listener != null) {
                            listener.onRunning(msgWhat, retries, downloadIds, downloadInfo.md5);
                        }
                    }
                }
                break;
            case 103:
                downloadInfo.progress = 103;
                downloadInfo.retries = retries;
                if (downloadInfo.listeners != null && downloadInfo.listeners.size() > 0) {
                    for (DownloadListener2 listener : downloadInfo.listeners) {
                        if (listener != null) {
                            listener.onSuccessful(msgWhat, retries, downloadIds, downloadInfo.md5);
                        }
                    }
                }
                break;
            // Failure is final here: listeners are told, then cleared, and the task removed, so a
            // later report for the same id is dropped and getTaskStatus returns {0, 0}.
            case 104:
                downloadInfo.progress = 104;
                downloadInfo.retries = retries;
                if (downloadInfo.listeners != null && downloadInfo.listeners.size() > 0) {
                    for (DownloadListener2 listener : downloadInfo.listeners) {
                        if (listener != null) {
                            listener.onFailed(msgWhat, retries, downloadIds, downloadInfo.md5);
                        }
                    }
                    downloadInfo.listeners.clear();
                }
                taskMap.remove(downloadIds);
                break;
            case 105:
                downloadInfo.progress = 105;
                downloadInfo.retries = retries;
                if (downloadInfo.listeners != null && downloadInfo.listeners.size() > 0) {
                    for (DownloadListener2 listener : downloadInfo.listeners) {
                        if (listener != null) {
                            listener.onPaused(msgWhat, retries, downloadIds, downloadInfo.md5);
                        }
                    }
                }
                // Paused tasks also leave the map but keep their listener list; a later startTask
                // with the same URL builds a fresh DownloadInfo2.
                taskMap.remove(downloadIds);
                break;
            case 106:
                downloadInfo.progress = 106;
                downloadInfo.retries = retries;
                if (downloadInfo.listeners != null && downloadInfo.listeners.size() > 0) {
                    for (DownloadListener2 listener : downloadInfo.listeners) {
                        if (listener != null) {
                            // Only this callback gets the URL, which handleMessage reads from the
                            // reply Bundle for code 106.
                            listener.onDeeplinkSuccessful(msgWhat, retries, downloadIds, downloadInfo.md5,url);
                        }
                    }
                }
                break;
            case 107:
                downloadInfo.progress = 107;
                downloadInfo.retries = retries;
                if (downloadInfo.listeners != null && downloadInfo.listeners.size() > 0) {
                    for (DownloadListener2 listener : downloadInfo.listeners) {
                        if (listener != null) {
                            listener.onDeeplinkFailed(msgWhat, retries, downloadIds, downloadInfo.md5);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs both a URL and md5; otherwise nothing is sent and false is returned. A false result is
     * only logged and the task is not queued again.
     */
    private boolean requestTask(DownloadInfo2 downloadInfo) {
        boolean isSuccess = false;
        if (downloadInfo != null
                && !StringUtils.isEmpty(downloadInfo.url)
                && !StringUtils.isEmpty(downloadInfo.md5)) {
            isSuccess = sendRequest(downloadInfo.url, downloadInfo.md5, downloadInfo.fileName,downloadInfo.filePath);
        }
        Logger.debug(decode(77, 90, 1522), decode(41, 62, 4646) + isSuccess + decode(62, 77, 4908) + downloadInfo);
        return isSuccess;
    }

    /**
     * 发起服务消息
     */
    private boolean sendRequest(String requestUrl, String md5Url, String fileName,String filePath) {
        String TAG = decode(131, 144, 9561);
        Logger.debug(TAG, decode(90, 112, 1715) + md5Url + decode(112, 117, 8207) + requestUrl + decode(117, 122, 6632) + fileName + decode(122, 131, 7164) + filePath);
        boolean isRequestSuccess = false;

        // Without a service Messenger no message is built and the method returns false.
        if (!StringUtils.isEmpty(requestUrl) && !StringUtils.isEmpty(md5Url) && serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                // Request code 1 carries a download; the other senders in this class use 2, 4, 5
                // and 7.
                msg.what = 1;
                Bundle data = new Bundle();
                data.putString(decode(144, 151, 1055), requestUrl);
                data.putString(decode(151, 163, 5260), md5Url);
                // File name and path are optional and left out of the Bundle when empty.
                if(!TextUtils.isEmpty(fileName)){
                    data.putString(decode(163, 174, 4018), fileName);
                }
                if(!TextUtils.isEmpty(filePath)){
                    data.putString(decode(174, 186, 7835), filePath);
                }
                msg.setData(data);
                // replyTo is what lets the service send its status messages back to the handler
                // below.
                msg.replyTo = clientMessenger;
                serviceMessenger.send(msg);
                // True only means the message was handed to the Messenger, not that the download
                // began.
                isRequestSuccess = true;

            } catch (Exception e) {
                // A RemoteException, such as when the service process is gone, is logged and
                // becomes a false result.
                Logger.error(TAG, "", e);
            }
        }
        Logger.debug(TAG, decode(186, 222, 3025) + taskMap.size());
        return isRequestSuccess;
    }

    /**
     * Bound to the main looper, so every listener callback fires on the main thread whichever
     * thread delivered the reply.
     */
    private Messenger clientMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        // Separate table for the three Bundle keys this handler reads, using the same XOR scheme
        // as the outer decode.
        private final short[] encoded = {25719, 25721, 25701, 25667, 25708, 25721, 25710, 25727, 25721, 25714, 25704, 25257,
                25255, 25275, 25245, 25265, 25255, 25264, 25268, 25255, 25264, 25245, 25271, 25264, 25262, 26964, 26970,
                26950, 26976, 26970, 26957, 26957, 26960, 26957, 26976, 26972, 26960, 26971, 26970};

        private String decode(int start, int end, int key) {
            char[] cs = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                cs[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(cs);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.getData() == null) {
                return;
            }
            Bundle data = msg.getData();
            int msgWhat = msg.what;
            // A missing key gives 0 for retries and null for the id; a null id is then dropped in
            // dispatchStatus.
            int retries = data.getInt(decode(0, 11, 25628));
            String downloadIds = data.getString(decode(11, 25, 25282));

            switch (msgWhat) {
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 107:
                    notifyStatus(msgWhat, retries, downloadIds);
                    break;
                // Code 106 is the only reply whose Bundle carries an extra URL string.
                case 106:
                    String url = data.getString(decode(25, 39, 26943));
                    dispatchStatus(msgWhat, retries, downloadIds,url);
                    break;
                // Codes outside 101 to 107 are ignored.
                default:
                    break;
            }
        }
    });

    /**
     * Connecting drains queued and resumable work; an unexpected disconnect tries to rebind a
     * bounded number of times.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        private final short[] encoded = {1843, 1846, 1846, 1814, 1853, 1829, 1852, 1854, 1853, 1843, 1846, 1847, 1824, 1814,
                1847, 1854, 1843, 1835, 1906, 1855, 1814, 1847, 1854, 1843, 1835, 1814, 1853, 1829, 1852, 1854, 1853,
                1843, 1846, 1798, 1843, 1825, 1849, 1822, 1851, 1825, 1830, 1906, 1825, 1851, 1832, 1847, 1896,
                7005, 7030, 7022, 7031, 7029, 7030, 7032, 7037, 7036, 7019, 6996, 7038, 7019, -22954, -22915, -22939,
                -22916, -22914, -22915, -22925, -22922, -22921, -22944, -22945, -22923, -22944, -26334, -26333, -26338,
                -26328, -26305, -26309, -26332, -26322, -26328, -26354, -26334, -26333, -26333, -26328, -26322, -26311,
                -26328, -26327, -20202, -20163, -20187, -20164, -20162, -20163, -20173, -20170, -20169, -20192, -20193,
                -20171, -20192, -19319, -19320, -19275, -19325, -19308, -19312, -19313, -19323, -19325, -19294, -19313,
                -19307, -19323, -19319, -19320, -19320, -19325, -19323, -19310, -19325, -19326};

        private String decode(int start, int end, int key) {
            char[] cs = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                cs[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(cs);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(decode(91, 104, -20142), decode(104, 125, -19226));
            serviceMessenger = null;
            // The post-increment compares the old value: at counts 0, 1 and 2 a rebind is tried,
            // and at the fourth disconnect in a row (count 3) it stops until startTask resets it.
            if (reconnectCount++ < 3) {
                bindService();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(decode(60, 73, -23022), decode(73, 91, -26291));
            // Wraps the binder so later sends reach the service's handler.
            serviceMessenger = new Messenger(service);
            // Queued tasks go first, then tasks at 102 or 107 are sent again; both use the new
            // Messenger.
            flushPendingTasks();
            resumeTasks();
        }

        private void flushPendingTasks() {
            //缓存的请求
            String message = decode(0, 47, 1874) + pendingTasks.size();
            Logger.debug(decode(47, 60, 6937), message);
            // The iterator walks a snapshot, so removing each item after sending does not disturb
            // the loop, and items added meanwhile stay for the next connection.
            if (pendingTasks != null && pendingTasks.size() > 0) {
                Iterator<DownloadInfo2> iterator = pendingTasks.iterator();
                DownloadInfo2 itemDownloadInfo = null;
                while (iterator.hasNext()) {
                    itemDownloadInfo = iterator.next();
                    requestTask(itemDownloadInfo);
                    // Removed whether or not the send succeeded, so a failed send is not retried
                    // from this queue.
                    pendingTasks.remove(itemDownloadInfo);
                }
            }
        }

        // Only tasks whose last reported status is 102 or 107 are resent; tasks at 101, 103 or 106
        // are left as they are.
        private void resumeTasks() {
            Collection<DownloadInfo2> tasks = taskMap.values();
            // Iterates a copy so the set stays fixed even if reports add or remove entries
            // meanwhile.
            List<DownloadInfo2> snapshot = new ArrayList<>(tasks);
            for (DownloadInfo2 item : snapshot) {
                if (item.progress == 102
                        || item.progress == 107) {
                    requestTask(item);
                }
            }
        }
    };

    /**
     * Starting before binding lets the service outlive the unbind until it stops itself, and
     * BIND_AUTO_CREATE creates it if needed. The extras carry a fixed 0 plus the static values
     * from setConfig, so setConfig only affects binds made after it.
     */
    private void bindService() {
        Intent service = new Intent(context, DownloadService.class);
        service.putExtra(decode(310, 325, 7800), 0);
        service.putExtra(decode(325, 343, 446), DownloadServiceManager.sNotifyMode);
        service.putExtra(decode(343, 364, 8698), DownloadServiceManager.sNotifyEnabled);
        context.startService(service);
        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only when no task holds status 101, 102, 103, 106 or 107; an empty map or tasks with
     * any other progress allow it. For example, one task at 103 and one at 0 keep the service
     * bound.
     */
    private void unbindIfIdle() {
        boolean allFinished = true;
        Collection<DownloadInfo2> tasks = taskMap.values();
        List<DownloadInfo2> snapshot = new ArrayList<>(tasks);
        for (DownloadInfo2 item : snapshot) {
            if (item.progress == 102
                    || item.progress == 107
                    || item.progress == 101
                    || item.progress == 106
                    || item.progress == 103) {
                allFinished = false;
                break;
            }
        }
        if (allFinished) {
            disconnect();
        }
        Logger.debug(decode(252, 265, 690), decode(222, 252, 5795) + allFinished);
    }

    /**
     * Tells the service with code 7 before unbinding; if that send fails it is only logged and the
     * unbind still happens.
     */
    private void disconnect() {
        String TAG = decode(265, 278, 2088);
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                msg.what = 7;
                msg.replyTo = clientMessenger;
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Logger.debugThrowable(TAG, "", e);
                }
                if (context != null && serviceConnection != null) {
                    context.unbindService(serviceConnection);
                }
                // Cleared so later sends are skipped and the next startTask binds again.
                serviceMessenger = null;
                Logger.debug(TAG, decode(278, 310, 7210));
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    /**
     * Drops all tasks and queued requests without calling any listener; any exception is
     * swallowed.
     */
    public void reset() {
        try {
            if (context != null && serviceConnection != null) {
                disconnect();
                if (taskMap != null) {
                    taskMap.clear();
                }
                if (pendingTasks != null) {
                    pendingTasks.clear();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Per instance, while the values it guards are static; on the singleton this means only the
     * first setConfig call takes effect.
     */
    private boolean configured = false;
    /**
     * Defaults passed to the service when setConfig was never called.
     */
    private static int sNotifyMode = 3;

    private static boolean sNotifyEnabled = true;

    /**
     * Later calls return silently even with different values.
     */
    public void setConfig(int notifyMode, boolean notifyEnabled) {
        if (configured) {
            return;
        }
        Logger.debug(decode(395, 408, 2213), decode(364, 374, 4757) + notifyMode + decode(374, 395, 9849) + notifyEnabled);
        DownloadServiceManager.sNotifyMode = notifyMode;
        DownloadServiceManager.sNotifyEnabled = notifyEnabled;
        configured = true;
    }

    /**
     * Attaches only to a task already in the map; with an empty map the listener is dropped.
     * Iteration order of a ConcurrentHashMap is not defined, so the caller cannot choose which
     * task gets it.
     */
    public void addListener(DownloadListener2 listener) {
        if (listener != null) {
            Collection<DownloadInfo2> downloadInfos = taskMap.values();
            // Only the first non-null task receives the listener.
            for (DownloadInfo2 item : downloadInfos) {
                if (item != null) {
                    item.addListener(listener);
                    Logger.debug(decode(408, 421, 1427), decode(421, 443, 2839));
                    return;
                }
            }
        }
    }

    /**
     * 取消正在下载任务
     */
    public void cancelTask(String downloadIds) {
        // Only sends code 2 with the id; the task stays in taskMap until the service reports a
        // status that removes it, and nothing happens while disconnected.
        String TAG = decode(463, 476, 8475);
        String displayMsg = decode(443, 463, 4152) + downloadIds;
        Logger.debug(TAG, displayMsg);
        if (!StringUtils.isEmpty(downloadIds) && serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle data = new Bundle();
                data.putString(decode(476, 483, 2385), downloadIds);
                msg.setData(data);
                serviceMessenger.send(msg);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    /**
     * The request URL is the map key. An empty URL or md5 makes the whole call a no-op, so the
     * listener is not registered either.
     */
    public void startTask(String requestUrl, String md5Url, String fileName, String filePath, DownloadListener2 listener) {
        DownloadInfo2 downloadInfo = null;
        if (!StringUtils.isEmpty(requestUrl) && !StringUtils.isEmpty(md5Url)) {
            // A repeat start with the same URL reuses the task and its status, only adding the
            // listener and ignoring the other arguments, and the task is still sent again below.
            if (taskMap.containsKey(requestUrl)) {
                downloadInfo = taskMap.get(requestUrl);
                if (downloadInfo != null) {
                    downloadInfo.addListener(listener);
                }
            } else {
                downloadInfo = new DownloadInfo2(requestUrl, filePath, md5Url, fileName);
                downloadInfo.addListener(listener);
                taskMap.put(requestUrl, downloadInfo);
            }
            // When not connected, this binds now and queues the task; onServiceConnected sends it
            // later.
            if (serviceMessenger == null) {
                bindService();
                pendingTasks.add(downloadInfo);
            } else {
                requestTask(downloadInfo);
            }
            // Each valid start gives the reconnect logic three fresh attempts.
            reconnectCount = 0;
        }
    }

    /**
     * Returns {progress, retries}, or {0, 0} for empty arguments or an unknown or removed task;
     * md5 is only checked for emptiness and the lookup uses the URL alone.
     */
    public int[] getTaskStatus(String requestUrl, String md5Url) {
        int[] sStatus = new int[2];
        if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(md5Url)) {
            DownloadInfo2 downloadInfo = taskMap.get(requestUrl);
            if (downloadInfo != null) {
                sStatus[0] = downloadInfo.progress;
                sStatus[1] = downloadInfo.retries;
            }

        }
        String msg = decode(483, 504, 2182) + sStatus[0] + decode(504, 513, 7885) + sStatus[1];
        Logger.debug(decode(513, 526, 3501), msg);
        return sStatus;
    }

    /**
     * 暂停下载任务
     */
    public void pauseTask(String downloadIds) {
        // Sends code 4; progress becomes 105 and the task leaves the map only when the service
        // reports back.
        String TAG = decode(547, 560, 8464);
        String displayMsg = decode(526, 547, 8105) + downloadIds;
        Logger.debug(TAG, displayMsg);
        if (!StringUtils.isEmpty(downloadIds) && serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                msg.what = 4;
                Bundle data = new Bundle();
                data.putString(decode(560, 567, 8969), downloadIds);
                msg.setData(data);
                serviceMessenger.send(msg);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    /**
     * 删除下载任务
     */
    public void deleteTask(String downloadId) {
        // Sends code 5 and then checks whether the service can be unbound.
        String TAG = decode(594, 607, 2686);
        String displayMsg = decode(567, 594, 1862) + downloadId;
        Logger.debug(TAG, displayMsg);
        if (!StringUtils.isEmpty(downloadId) && serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                msg.what = 5;
                Bundle data = new Bundle();
                data.putString(decode(607, 619, 380), downloadId);
                msg.setData(data);
                serviceMessenger.send(msg);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
            // The deleted task still counts in this check if its last status was active, since its
            // removal waits for a report from the service.
            unbindIfIdle();
        }
    }
}
