/*
 * Reacts to download lifecycle signals (download start, download success, app info ready, package
 * installed, and the app moving to foreground or background) by updating cached AdModel records
 * and sending JSON report events. A single lazily built instance registers itself as a listener
 * when it is constructed, while static helpers build the shared JSON payloads from a DownloadInfo.
 * Waiting and polling run on TaskExecutor: an install wait loop after a start, a delayed install
 * check that may chain a further delayed report, and a cache sweep throttled on foreground and
 * background switches. Models carry the shared state, chiefly their state value and the
 * installReported and jumpReported flags, whose compareAndSet calls limit each of those reports to
 * one send per model.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.adsdk.api.DownloadEventListener;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.AdDownloadController;
import com.ss.android.downloadlib.addownload.guide.InstallGuideHelper;
import com.ss.android.downloadlib.addownload.model.DownloadEventManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.addownload.model.PendingInstallManager;
import com.ss.android.downloadlib.addownload.reminder.InstallReminderManager;
import com.ss.android.downloadlib.addownload.clean.DownloadTaskRegistry;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.downloadlib.monitor.ExceptionReporter;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.downloadlib.helper.DownloadReportJson;
import com.ss.android.downloadlib.helper.PackageHelper;
import com.ss.android.downloadlib.helper.SettingsHelper;
import com.ss.android.downloadlib.install.InstallStatsTracker;
import com.ss.android.downloadlib.openapp.DownloadEventHelper;
import com.ss.android.downloadlib.launch.InstallCheckCallback;
import com.ss.android.downloadlib.launch.InstallFinishChecker;
import com.ss.android.downloadlib.openapp.JumpRuleChecker;
import com.ss.android.downloadlib.launch.LaunchCheckCallback;
import com.ss.android.downloadlib.launch.LaunchInterceptor;
import com.ss.android.socialbase.appdownloader.ActivityFinisher;
import com.ss.android.socialbase.appdownloader.AppDownloadHelper;
import com.ss.android.socialbase.appdownloader.AppDownloadInfo;
import com.ss.android.socialbase.appdownloader.util.InstallPermissionUtils;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.DownloadCompletionListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.NetworkQuality;
import com.ss.android.socialbase.downloader.network.NetworkQualityMonitor;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载事件的中央处理器
 */
public class DownloadEventHandler implements DownloadEventListener, AppDownloadHelper.AppInfoListener,
        ForegroundTracker.ForegroundListener, DownloadCompletionListener {

    /**
     * Table of char codes read only through decode, where each call site passes its own start, end
     * and key. The setting names, preference names, JSON keys, event labels and error messages
     * used in this class come from slices of this table. The anonymous callbacks and
     * InstallCheckTask carry their own tables, read the same way.
     */
    private static short[] ENCODED = {1695, 1688, 1669, 1666, 1687, 1690, 1690, 1705, 1680, 1695, 1688, 1695, 1669, 1694,
            1705, 1685, 1694, 1683, 1685, 1693, 1705, 1666, 1666, 1691, 1682, 1731, 3582, 3581, 3538, 3577, 3577, 3561,
            3554, 3578, 3555, 3553, 3554, 3564, 3561, 3560, 3583, 3538, 3552, 3561, 3512, 1483, 1483, 1490, 1499, 1418,
            1504, 1484, 1483, 1502, 1483, 1482, 1484, 4902, 4918, 4912, 4923, 4912, 6181, 6207, 6163, 6201, 6204, 6184,
            6189, 6200, 6185, 6163, 6184, 6179, 6203, 6178, 6176, 6179, 6189, 6184, 5994, 5997, 6000, 6007, 5986, 5999,
            5999, 5980, 5986, 5989, 6007, 5990, 6001, 5980, 5985, 5986, 5984, 5992, 5980, 5986, 6003, 6003, 7691, 7684,
            7693, 7689, 7686, 7735, 7707, 7704, 7689, 7691, 7693, 7735, 7681, 7686, 7707, 7708, 7689, 7684, 7684, 7735,
            7704, 7689, 7706, 7689, 7685, 7707, 6035, 8790, 9075, 9064, 9071, 9064, 9077, 9074, 9063, 9066, 9066, 9049,
            9076, 9059, 9077, 9075, 9067, 9059, 9049, 9061, 9065, 9075, 9064, 9074, 1405, 1402, 1383, 1376, 1397, 1400,
            1400, 1355, 1376, 1405, 1401, 1393, 115, 122, 77, 115, 102, 102, 119, 127, 98, 102, 5604, 5603, 5611, 5614,
            5597, 5617, 5622, 5603, 5622, 5623, 5617, 5408, 5409, 5410, 5417, 5419, 5411, 3087, 3076, 3100, 3077, 3079,
            3076, 3082, 3087, 3124, 3086, 3101, 3086, 3077, 3103, 3124, 3076, 3099, 3103, 4788, 4799, 4775, 4798, 4796,
            4799, 4785, 4788, 4751, 4793, 4788, 4785, 4798, 4786, 4794, 9739, 9757, 9754, 9783, 9738, 9745, 9756, 9741,
            9755, 4654, 4661, 4654, 4667, 4662, 4613, 4664, 4643, 4654, 4671, 4649, 3673, 3666, 3651, 3648, 3672, 3653,
            3676, 3688, 3654, 3650, 3670, 3675, 3678, 3651, 3662, 4788, 4770, 4773, 4773, 4786, 4793, 4771, 4744, 4793,
            4786, 4771, 4768, 4792, 4773, 4796, 4744, 4774, 4770, 4790, 4795, 4798, 4771, 4782, 3705, 3704, 3706, 3695,
            3657, 3681, 3711, 3696, 3711, 5270, 5277, 5277, 5276, 5287, 5264, 5260, 5260, 5256, 5259, 5287, 5276, 5277,
            5279, 5258, 5273, 5276, 5277, 9009, 9005, 9005, 9001, 9002, 8966, 9021, 9020, 9022, 9003, 9016, 9021, 9020,
            8966, 9003, 9020, 9005, 9003, 8992, 8966, 9004, 9002, 9020, 9021, 2592, 2603, 2614, 2605, 2600, 2588, 2592,
            2604, 2614, 2605, 2615, 3821, 3834, 3819, 3821, 3814, 3776, 3836, 3824, 3818, 3825, 3819, 3600, 3590, 3585,
            3628, 3585, 3606, 3591, 3585, 3594, 3628, 3591, 3610, 3614, 3606, 5816, 5811, 5811, 5810, 5769, 5796, 5811,
            5794, 5796, 5807, 5769, 5810, 5811, 5818, 5815, 5807, 7092, 7095, 7093, 7101, 7075, 7078, 7049, 7075, 7076,
            7098, 7049, 7075, 7077, 7091, 7090, 9543, 9546, 9550, 9547, 9584, 9548, 9536, 9537, 9537, 9546, 9548, 9563,
            9542, 9536, 9537, 9584, 9546, 9565, 9565, 9536, 9565, 9584, 9538, 9564, 9544, 249, 242, 242, 243, 200, 254,
            249, 243, 242, 231, 242, 249, 243, 242, 249, 227, 200, 231, 229, 248, 244, 242, 228, 228, 1854, 1829, 1854,
            1835, 1830, 1813, 1848, 1839, 1854, 1848, 1843, 1813, 1833, 1829, 1855, 1828, 1854, 6104, 6094, 6089, 6116,
            6089, 6110, 6095, 6089, 6082, 6116, 6095, 6098, 6102, 6110, 6116, 6098, 6101, 6116, 6095, 6100, 6095, 6106,
            6103, 7212, 7227, 7231, 7218, 7169, 7226, 7217, 7209, 7216, 7218, 7217, 7231, 7226, 7169, 7210, 7223, 7219,
            7227, 1699, 1708, 1719, 1718, 1713, 1690, 1718, 1717, 1696, 1696, 1697, 1690, 1713, 1708, 1704, 1696, 6298,
            6295, 6295, 6308, 6296, 6292, 6293, 6293, 6302, 6296, 6287, 6308, 6287, 6290, 6294, 6302, 5386, 5377, 5401,
            5376, 5378, 5377, 5391, 5386, 5425, 5406, 5404, 5387, 5406, 5391, 5404, 5387, 5425, 5402, 5383, 5379, 5387,
            6919, 6924, 6932, 6925, 6927, 6924, 6914, 6919, 6972, 6935, 6922, 6926, 6918, 4414, 4405, 4392, 4403, 4406,
            4354, 4409, 4402, 4394, 4403, 4410, 4399, 4412, 4409, 4408, 4354, 4399, 4408, 4393, 4399, 4388, 4354, 4392,
            4398, 4408, 4409, 6941, 6934, 6934, 6935, 6956, 6928, 6939, 6918, 6941, 6936, 6956, 6935, 6940, 6916, 6941,
            6932, 6913, 6930, 6935, 6934, 6956, 6913, 6934, 6919, 6913, 6922, 8167, 8160, 8168, 8173, 8164, 8165, 8158,
            8179, 8164, 8178, 8180, 8172, 8164, 8158, 8162, 8174, 8180, 8175, 8181, 8038, 8036, 8051, 8053, 8057, 8056,
            8056, 8051, 8053, 8034, 8009, 8058, 8051, 8032, 8051, 8058, 6012, 6005, 5924, 9159, 9178, 9170, 9159, 9153,
            9174, 9213, 9156, 9163, 9166, 9159, 9213, 9166, 9159, 9164, 9157, 9174, 9162, 9130, 9149, 9132, 9130, 9121,
            9095, 9131, 9147, 9136, 9149, 9148, 9133, 9140, 9149, 9095, 9147, 9143, 9133, 9142, 9132, 5279, 5274, 5298,
            5262, 5250, 5251, 5262, 5272, 5279, 5279, 5256, 5251, 5273, 7178, 7169, 7193, 7168, 7170, 7169, 7183, 7178,
            7217, 7197, 7198, 7179, 7179, 7178, 9356, 9351, 9375, 9350, 9348, 9351, 9353, 9356, 9416, 9371, 9368, 9357,
            9357, 9356, 9416, 9426, 9416, 4988, 4979, 4894, 4930, 7896, 7874, 7918, 7893, 7902, 7878, 7903, 7901, 7902,
            7888, 7893, 7918, 7874, 7892, 7875, 7879, 7896, 7890, 7892, 7918, 7895, 7902, 7875, 7892, 7894, 7875, 7902,
            7876, 7903, 7893, 5721, 5722, 5720, 5712, 5710, 5707, 5732, 5710, 5705, 5719, 5732, 5720, 5716, 5710, 5717,
            5711, 9391, 9401, 9406, 9363, 9390, 9389, 9391, 9383, 9401, 9404, 9363, 9401, 9406, 9376, 9363, 9381, 9378,
            9384, 9385, 9396, 8528, 8543, 8534, 8530, 8513, 8556, 8512, 8515, 8530, 8528, 8534, 8556, 8513, 8534, 8512,
            8519, 8530, 8513, 8519, 8556, 8519, 8538, 8542, 8534, 8512, 2131, 2135, 2131, 2139, 2145, 2122, 2119, 2126,
            2139, 2391, 2396, 2381, 2382, 2390, 2379, 2386, 2406, 2392, 2383, 2392, 2384, 2389, 2392, 2395, 2389, 2396,
            2523, 2524, 2505, 2524, 2525, 2523, 2551, 2507, 2503, 2508, 2509, 374, 375, 349, 374, 366, 375, 373, 374,
            376, 381, 351, 368, 375, 368, 362, 369, 313, 368, 375, 383, 374, 313, 375, 364, 373, 373, 6410, 6411, 6433,
            6410, 6418, 6411, 6409, 6410, 6404, 6401, 6435, 6412, 6411, 6412, 6422, 6413, 6469, 6411, 6404, 6417, 6412,
            6419, 6400, 6440, 6410, 6401, 6400, 6409, 6469, 6411, 6416, 6409, 6409, 963, 978, 978, 974, 971, 961, 963,
            982, 971, 973, 972, 909, 980, 972, 966, 908, 963, 972, 966, 976, 973, 971, 966, 908, 978, 963, 961, 969,
            963, 965, 967, 911, 963, 976, 961, 970, 971, 980, 967, 2387, 2388, 2369, 2386, 2388, 2431, 2373, 2390, 2373,
            2382, 2388, 2431, 2373, 2392, 2384, 2377, 2386, 2373, 2431, 2376, 2383, 2389, 2386, 2387, 1641, 1638, 1633,
            1638, 1660, 1639, 1616, 1642, 1657, 1642, 1633, 1659, 1616, 1642, 1655, 1663, 1638, 1661, 1642, 1616, 1639,
            1632, 1658, 1661, 1660, 750, 741, 765, 740, 742, 741, 747, 750, 725, 739, 750, 6708, 6715, 6711, 6719, 3444,
            3452, 3443, 3444, 3445, 3444, 3445, 3406, 3440, 3445, 6614, 6623, 6632, 6597, 6610, 6596, 6594, 6619, 6595,
            5759, 5748, 5740, 5749, 5751, 5748, 5754, 5759, 5700, 5758, 5741, 5758, 5749, 5743, 5700, 5748, 5739, 5743,
            5902, 5913, 5902, 5894, 5891, 5902, 5901, 5891, 5898, 5936, 5916, 5919, 5902, 5900, 5898, 5522, 5507, 5528,
            5548, 5504, 5530, 5513, 5526, 8655, 8664, 8655, 8647, 8642, 8655, 8652, 8642, 8651, 8689, 8669, 8670, 8655,
            8653, 8651, 8689, 8668, 8655, 8666, 8647, 8641, 1150, 1137, 1142, 1137, 1131, 1136, 1095, 1130, 1149, 1145,
            1131, 1143, 1142, 6513, 6526, 6521, 6526, 6500, 6527, 6472, 6513, 6501, 6520, 6522, 6472, 6501, 6514, 6500,
            6514, 6501, 6497, 6514, 6472, 6496, 6526, 6513, 6526, 5363, 5368, 5344, 5369, 5371, 5368, 5366, 5363, 5320,
            5361, 5366, 5374, 5371, 5362, 5363, 5320, 5347, 5374, 5370, 5362, 5348, 3291, 3289, 3286, 3303, 3275, 3280,
            3287, 3279, 3303, 3286, 3287, 3276, 3281, 3294, 3281, 3291, 3289, 3276, 3281, 3287, 3286, 642, 653, 648,
            641, 699, 648, 641, 650, 643, 656, 652, 699, 643, 645, 660, 9504, 9504, 9529, 9520, 9569, 9483, 9511, 9504,
            9525, 9504, 9505, 9511, 3667, 3674, 3656, 3684, 3656, 3678, 3669, 3679, 3684, 3679, 3668, 3660, 3669, 3671,
            3668, 3674, 3679, 3684, 3677, 3674, 3666, 3671, 3678, 3679, 3684, 3677, 3666, 3669, 3674, 3671, 3671, 3650,
            5635, 5657, 5685, 5663, 5658, 5646, 5643, 5662, 5647, 5685, 5646, 5637, 5661, 5636, 5638, 5637, 5643, 5646,
            313, 306, 298, 307, 305, 306, 316, 313, 258, 315, 308, 307, 308, 302, 309, 3878, 3889, 3893, 3896, 3851,
            3876, 3893, 3895, 3903, 3893, 3891, 3889, 3851, 3898, 3893, 3897, 3889, 851, 852, 842, 847, 846, 869, 842,
            859, 857, 849, 859, 861, 863, 869, 852, 859, 855, 863, 5130, 5122, 5133, 5130, 5131, 5130, 5131, 5168, 5134,
            5131, 8953, 8936, 8938, 8930, 8936, 8942, 8940, 8918, 8935, 8936, 8932, 8940, 8918, 8940, 8955, 8955, 8934,
            8955, 4030, 4021, 4013, 4020, 4022, 4021, 4027, 4030, 3973, 4028, 4027, 4019, 4022, 4031, 4030, 3973, 4028,
            4019, 4020, 4027, 4022, 4022, 4003, 3973, 4018, 4021, 4015, 4008, 4009, 244, 255, 231, 254, 252, 255, 241,
            244, 207, 227, 228, 241, 228, 229, 227, 9818, 9821, 9813, 9808, 9827, 9807, 9800, 9821, 9800, 9801, 9807,
            2680, 2687, 2679, 2674, 2625, 2675, 2669, 2681, 2761, 2754, 2778, 2755, 2753, 2754, 2764, 2761, 2802, 2763,
            2764, 2756, 2753, 2760, 2761, 2802, 2777, 2756, 2752, 2760, 2782, 760, 755, 747, 754, 752, 755, 765, 760,
            707, 748, 761, 750, 767, 761, 754, 744, 2683, 2657, 2637, 2663, 2658, 2678, 2675, 2662, 2679, 2637, 2678,
            2685, 2661, 2684, 2686, 2685, 2675, 2678, 967, 972, 980, 973, 975, 972, 962, 967, 1020, 965, 962, 970, 975,
            966, 967, 1020, 965, 970, 973, 962, 975, 975, 986, 4405, 4402, 4399, 4392, 4413, 4400, 4400, 4409, 4408,
            4355, 4413, 4396, 4396, 4355, 4402, 4413, 4401, 4409, 9547, 9548, 9553, 9558, 9539, 9550, 9550, 9543, 9542,
            9597, 9554, 9545, 9541, 9597, 9548, 9539, 9551, 9543, 7654, 7665, 7665, 7660, 7665, 7644, 7648, 7660, 7655,
            7654, 5959, 5952, 5981, 5978, 5967, 5954, 5954, 6001, 5960, 5959, 5952, 5959, 5981, 5958, 6001, 5958, 5959,
            5956, 5967, 5965, 5957, 7903, 7896, 7877, 7874, 7895, 7898, 7898, 7913, 7888, 7903, 7896, 7903, 7877, 7902,
            7913, 7899, 7895, 7887, 7913, 7902, 7903, 7900, 7895, 7893, 7901, 2960, 2966, 2973, 2999, 2945, 2954, 2944,
            2989, 2954, 2967, 2960, 2949, 2952, 2952, 2978, 2957, 2954, 2957, 2967, 2956, 2988, 2957, 2958, 2949, 2951,
            2959, 3469, 3462, 3467, 3469, 3461, 3505, 3463, 3456, 3485, 3482, 3471, 3458, 3458, 3505, 3464, 3463, 3456,
            3463, 3485, 3462, 3505, 3462, 3463, 3460, 3471, 3469, 3461, 3505, 3466, 3467, 3458, 3471, 3479, 3505, 3482,
            3463, 3459, 3467, 5064, 5070, 5061, 5103, 5081, 5074, 5080, 5119, 5072, 5081, 5085, 5070, 5103, 5068, 5085,
            5087, 5081, 5113, 5066, 5081, 5074, 5064, 5020, 5074, 5085, 5064, 5077, 5066, 5081, 5105, 5075, 5080, 5081,
            5072, 5020, 5074, 5065, 5072, 5072, 4394, 4393, 4408, 4410, 4412, 4358, 4411, 4412, 4415, 4406, 4395, 4412,
            4604, 4607, 4590, 4588, 4586, 4560, 4588, 4579, 4586, 4590, 4577, 4586, 4587, 415, 400, 409, 413, 402, 419,
            393, 396, 419, 392, 405, 401, 409, 419, 415, 403, 399, 392, 4687, 4693, 4729, 4674, 4681, 4689, 4680, 4682,
            4681, 4679, 4674, 4729, 4692, 4675, 4693, 4690, 4679, 4692, 4690, 4675, 4674, 3057, 3050, 3047, 3062, 3020,
            3041, 3062, 3042, 3046, 3066, 3041, 3062, 3063, 2898, 2889, 2884, 2901, 2927, 2882, 2901, 2881, 2885, 2905,
            2882, 2901, 2900, 2927, 2897, 2902, 2884, 2901, 2882, 5308, 5299, 5306, 5310, 5293, 5248, 5292, 5299, 5306,
            5306, 5295, 5248, 5291, 5302, 5298, 5306, 3507, 3516, 3509, 3505, 3518, 3493, 3488, 2066, 2073, 2068, 2066,
            2074, 2094, 2072, 2079, 2050, 2053, 2064, 2077, 2077, 2094, 2071, 2064, 2072, 2077, 2068, 2069, 2094, 2069,
            2068, 2077, 2064, 2056, 2094, 2053, 2072, 2076, 2068, 6089, 6080, 6135, 6106, 6093, 6104, 6087, 6106, 6108,
            6135, 6091, 6087, 6086, 6094, 6081, 6095, 8788, 8787, 8777, 8792, 8787, 8777, 8286, 8279, 8288, 8282, 8263,
            8267, 8288, 8277, 8268, 8272, 8273, 124, 123, 115, 122, 53, 124, 102, 53, 123, 96, 121, 121, 2457, 2450,
            2463, 2457, 2449, 2469, 2459, 2442, 2442, 2454, 2451, 2452, 2449, 2469, 2455, 2453, 2462, 2463, 373, 380,
            331, 369, 364, 352, 331, 382, 359, 379, 378, 4198, 4199, 4220, 4193, 4206, 4193, 4203, 4201, 4220, 4193,
            4199, 4198, 4183, 4199, 4216, 4220, 4183, 4154, 1443, 1445, 1454, 1416, 1462, 1447, 1447, 1467, 1470, 1465,
            1468, 1416, 1459, 1458, 1467, 1462, 1454, 1416, 1462, 1457, 1443, 1458, 1445, 1416, 1470, 1465, 1444, 1443,
            1462, 1467, 1467, 1458, 1459, 501, 484, 484, 504, 509, 503, 501, 480, 509, 507, 506, 443, 482, 506, 496,
            442, 501, 506, 496, 486, 507, 509, 496, 442, 484, 501, 503, 511, 501, 499, 497, 441, 501, 486, 503, 508,
            509, 482, 497, 5592, 5593, 5609, 5598, 5599, 5586, 5587, 5609, 5592, 5593, 5570, 5599, 5584, 5599, 5589,
            5591, 5570, 5599, 5593, 5592, 2496, 2505, 2502, 2508, 2500, 2509, 2537, 2520, 2520, 2529, 2502, 2523, 2524,
            2505, 2500, 2500, 2509, 2508, 2440, 2497, 2502, 2440, 2501, 2505, 2497, 2502, 2440, 2524, 2496, 2522, 2509,
            2505, 2508, 2438, 8621, 8618, 8631, 8624, 8613, 8616, 8616, 8603, 8610, 8621, 8618, 8621, 8631, 8620, 5126,
            5127, 5160, 5145, 5145, 5167, 5126, 5147, 5132, 5134, 5147, 5126, 5148, 5127, 5133, 5185, 5184, 6789, 6786,
            6815, 6808, 6797, 6784, 6784, 6835, 6794, 6789, 6786, 6789, 6815, 6788, 6835, 6799, 6788, 6793, 6799, 6791,
            6835, 6808, 6808, 6785, 6792, 6873, 7131, 7130, 7157, 7108, 7108, 7158, 7125, 7127, 7135, 7123, 7110, 7131,
            7105, 7130, 7120, 7068, 7069};

    private static final String TAG = DownloadEventHandler.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed handler.
     */
    private static volatile DownloadEventHandler instance;

    /**
     * Last install check scheduled by scheduleInstallCheck, kept so that cancelInstallCheck can
     * mark it when the app returns to the foreground; null when nothing is pending or after a
     * cancel.
     */
    private InstallCheckTask pendingCheckTask;
    /**
     * Wall-clock millis of the last scheduleReport call that actually queued a sweep; zero until
     * the first one, which selects the longer first delay.
     */
    private long lastReportTime;

    /**
     * Decodes an XOR-masked string from the table.
     */
    private static String decode(int start, int end, int key) {
        // Builds the string one char per table entry, from start inclusive to end exclusive, each
        // entry XORed with key; end below start or a range past the table makes the allocation or
        // indexing throw.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Private, and called only from getInstance, so the two listener registrations happen once per
     * process, on first use of the handler.
     */
    private DownloadEventHandler() {
        AppDownloadHelper.addListener(this);
        ForegroundTracker.getInstance().addListener(this);
    }

    /**
     * Compares the downloaded apk with the installed package: a version mismatch decides first,
     * then an optional signature comparison; 3001 is the fallback when neither gives an answer.
     */
    private int resolveResultCode(@NonNull AdModel model, DownloadInfo info, String pkg, @NonNull JSONObject extra) {
        int localVersionCode = ActivityFinisher.getApkVersionCode(AdConfig2.getContext(), info);
        int packageVersionCode = DisplayUtils.getInstalledVersionCode(AdConfig2.getContext(), pkg);
        // Both version codes must be positive and differ. For example, an apk at 120 against an
        // installed 121 returns 3011, and against an installed 119 returns 3010.
        if (localVersionCode > 0 && packageVersionCode > 0 && localVersionCode != packageVersionCode) {
            return packageVersionCode > localVersionCode ? 3011 : 3010;
        }

        DownloadSettings settings = DownloadSettings.forId(model.getDownloadId());
        // The setting defaults to 1, so the signature comparison runs unless a per-download
        // setting turns it off; when it is off, the method falls through to 3001.
        if (settings.optInt(decode(0, 26, 1782), 1) == 1) {

            SharedPreferences preferences = AdConfig2.getContext()
                    .getSharedPreferences(decode(26, 45, 3469), Context.MODE_PRIVATE);
            // A hash cached earlier under the model id is preferred; only when none is stored and
            // the download record exists is the hash computed from the downloaded file, which
            // costs a file read.
            String fileHash = preferences.getString(String.valueOf(model.getId()), null);

            if (TextUtils.isEmpty(fileHash) && info != null) {
                fileHash = PackageHelper.getApkSignatureHash(info.getTargetFilePath());
            }

            int signatureResult = PackageHelper.compareSignatureHash(fileHash,
                    PackageHelper.getInstalledSignatureHash(pkg));
            // The raw comparison value is written into the caller's JSON, and a failed put is
            // ignored so that a result code is still returned.
            try {
                extra.put(decode(45, 57, 1471), signatureResult);
            } catch (Throwable ignored) {
            }
            // A comparison value of 0 maps to 3000 and 1 maps to 3002; any other value reaches the
            // 3001 fallback.
            if (signatureResult == 0) {
                return 3000;
            } else if (signatureResult == 1) {
                return 3002;
            }
        }

        return 3001;
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from both constructing and registering
     * a handler.
     */
    public static DownloadEventHandler getInstance() {
        if (instance == null) {
            synchronized (DownloadEventHandler.class) {
                if (instance == null) {
                    instance = new DownloadEventHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the first non-null entry whose recorded package name equals pkg, or whose apk at the
     * target path belongs to pkg. A null or empty list, or an empty pkg, yields null. The name
     * match is tried first on each entry, so the apk is parsed only on a name miss.
     */
    private static DownloadInfo findDownloadInfo(@Nullable List<DownloadInfo> infoList, String pkg) {
        if (infoList == null || infoList.isEmpty() || TextUtils.isEmpty(pkg)) {
            return null;
        }

        for (DownloadInfo info : infoList) {
            if (info == null) {
                continue;
            }

            if (pkg.equals(info.getPackageName())) {
                return info;
            }

            String targetPath = info.getTargetFilePath();
            if (DisplayUtils.isApkOfPackage(AdConfig2.getContext(), targetPath, pkg)) {
                return info;
            }
        }

        return null;
    }

    @NonNull
    private JSONObject buildDownloadEvent(@NonNull AdModel model, String pkg, int result) {
        // Returned even when a step throws, in which case it holds only the keys written before
        // the failure; callers always get a non-null object.
        JSONObject extra = new JSONObject();
        try {

            int resultCode;
            // May be null when the downloader has no record for the model's download id; every
            // info-dependent key below is then skipped, and resolveResultCode is given null.
            DownloadInfo info = Downloader.getInstance(AdConfig2.getContext()).getDownloadInfo(model.getDownloadId());
            extra.putOpt(decode(57, 62, 4949), result);
            DownloadReportJson.putInstalledAppInfo(extra, model.getDownloadId());
            DownloadReportJson.putModelState(model, extra);
            extra.put(decode(62, 80, 6220), model.isSpecialApp() ? 1 : 2);
            extra.put(decode(80, 102, 5891), model.isPageReplaced() ? 1 : 2);
            // The realtime flag is written as one of two single-character strings, not as 1 or 2
            // like the neighbouring flags.
            extra.putOpt(decode(102, 128, 7784), model.isRealtime() ? decode(128, 129, 6050) : decode(129, 130, 8804));

            // These keys are written only when the download record still exists.
            if (info != null) {
                appendDownloadInfo(extra, info);
                // Nested try so that a failure in these two keys leaves the temp-cache parsing
                // below still running.
                try {
                    extra.put(decode(130, 152, 8966), info.getUninstallResumeCount());
                    long clickTime = model.getActionTime();
                    if (clickTime > 0) {
                        // Elapsed millis since the model's action time, written only when that
                        // time is positive; for example, an action at T and a report at T+45000
                        // writes 45000.
                        extra.put(decode(152, 164, 1300), System.currentTimeMillis() - clickTime);
                    }
                } catch (Throwable ignored) {
                }

                // The temp-cache entry is read as a string and parsed back into an
                // AppDownloadInfo; when it is missing, empty or unparsable, nothing is added.
                String downloadCacheStr = DownloadUtils.toStringOrDefault(
                        info.getTempCacheData().get(decode(164, 174, 18)), null);
                if (!TextUtils.isEmpty(downloadCacheStr)) {
                    AppDownloadInfo downloadCache = AppDownloadInfo.fromJson(downloadCacheStr);
                    if (downloadCache != null) {
                        downloadCache.writeTo(extra);
                    }
                }
            }

            // Runs after the info keys because it also writes the signature comparison value into
            // extra.
            resultCode = resolveResultCode(model, info, pkg, extra);
            extra.put(decode(174, 185, 5506), resultCode);

            // Collapses the result code into three levels: 3000 gives 2, 3001 gives 0, and every
            // other code (3002, 3010, 3011) gives 1.
            if (resultCode == 3000) {
                extra.put(decode(185, 191, 5448), 2);
            } else if (resultCode == 3001) {
                extra.put(decode(185, 191, 5448), 0);
            } else {
                extra.put(decode(185, 191, 5448), 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return extra;
    }

    /**
     * Adds download diagnostics to extra and returns that same object, so it can be chained. A
     * null extra or info returns extra untouched, and a per-download setting of 0 disables the
     * whole block. Any throw stops further keys but keeps those already written.
     */
    public static JSONObject appendDownloadInfo(@Nullable JSONObject extra, @Nullable DownloadInfo info) {
        if (extra == null || info == null) {
            return extra;
        }

        DownloadSettings downloadSettings = DownloadSettings.forId(info.getId());
        if (downloadSettings.optInt(decode(191, 209, 3179), 1) == 0) {
            return extra;
        }

        try {
            extra.put(decode(209, 220, 4816), info.getId());
            extra.put(decode(220, 224, 4831), info.getName());
            extra.put(decode(224, 233, 9832), info.getCurBytes());
            extra.put(decode(233, 244, 4698), info.getTotalBytes());
            // The quality recorded on the download record; the next two lines add the monitor's
            // current quality at report time, so the two can differ.
            extra.put(decode(244, 259, 3639), info.getNetworkQuality());
            NetworkQuality networkQuality = NetworkQualityMonitor.getInstance().getCurrentQuality();
            extra.put(decode(259, 282, 4823), networkQuality.name());
            extra.put(decode(282, 291, 3606), info.isOnlyWifi() ? 1 : 0);
            extra.put(decode(291, 309, 5368), info.isNeedHttpsToHttpRetry() ? 1 : 0);
            extra.put(decode(309, 333, 9049), info.isHttpsToHttpRetryUsed() ? 1 : 0);
            extra.put(decode(333, 344, 2627), info.getChunkCount());
            extra.put(decode(344, 355, 3743), info.getRetryCount());
            extra.put(decode(355, 369, 3699), info.getCurRetryTime());
            extra.put(decode(369, 385, 5846), info.isNeedRetryDelay() ? 1 : 0);
            extra.put(decode(385, 400, 7126), info.isBackUpUrlUsed() ? 1 : 0);
            extra.put(decode(400, 425, 9519), info.getHeadConnectionException() != null ? info
                    .getHeadConnectionException() : "");
            extra.put(decode(425, 449, 151), info.isNeedIndependentProcess() ? 1 : 0);
            extra.put(decode(449, 466, 1866), info.getTotalRetryCount());
            extra.put(decode(466, 489, 6075), info.getCurRetryTimeInTotal());
            extra.put(decode(489, 507, 7262), info.getRealDownloadTime());
            extra.put(decode(507, 523, 1733), info.getFirstSpeedTime());
            extra.put(decode(523, 539, 6395), info.getAllConnectTime());
            extra.put(decode(539, 560, 5486), info.getDownloadPrepareTime());
            // Sum of download, connect and prepare millis; for example, 8000 + 1200 + 300 gives
            // 9500.
            extra.put(decode(560, 573, 7011), info.getRealDownloadTime() + info.getAllConnectTime() + info
                    .getDownloadPrepareTime());
            extra.put(decode(573, 599, 4445), info.isChunkDowngradeRetryUsed() ? 1 : 0);
            extra.put(decode(599, 625, 7027), info.isNeedChunkDowngradeRetry() ? 1 : 0);
            extra.put(decode(625, 644, 8065), info.getFailedResumeCount());
            extra.put(decode(644, 660, 7958), info.getPreconnectLevel());
            extra.put(decode(660, 663, 5905), info.getMd5());
            extra.put(decode(663, 681, 9122), info.getExpectFileLength());
            extra.put(decode(681, 701, 9176), info.getRetryScheduleCount());
            extra.put(decode(701, 714, 5357), info.isRwConcurrent() ? 1 : 0);
            // Bytes are converted to MB and real download time from millis to seconds, so the
            // speed is in MB/s. For example, 52,428,800 bytes over 10,000 ms is 50 MB over 10 s,
            // which gives 5.0. Speed is written only when both size and time are positive, so zero
            // values never divide.
            double downloadSize = info.getCurBytes() / 1024.0 / 1024.0;
            double downloadTime = info.getRealDownloadTime();
            if (downloadSize > 0 && downloadTime > 0) {
                double speed = downloadSize / (downloadTime / 1000.0);
                try {
                    extra.put(decode(714, 728, 7278), speed);
                } catch (Exception e) {
                    // NO OP
                }
                DownloadLogger.debug(TAG, decode(728, 745, 9448) + speed + decode(745, 749, 4913));
            }
            // Kept in its own try so that a failure asking for the foreground-service state loses
            // only this key.
            try {
                boolean isForeground = Downloader.getInstance(AdConfig2.getContext())
                        .isDownloadServiceForeground(info.getId());
                extra.put(decode(749, 779, 7857), isForeground ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Backup URL count and index are written only when the list exists; a null list omits
            // both keys.
            if (info.getBackUpUrls() != null) {
                extra.put(decode(779, 795, 5691), info.getBackUpUrls().size());
                extra.put(decode(795, 815, 9420), info.getCurBackUpUrlIndex());
            }
            int retryCount = DownloadTaskRegistry.getInstance().getRetryCount(info.getUrl());
            extra.put(decode(815, 840, 8499), retryCount);
            extra.put(decode(840, 849, 2110), info.getMimeType());
            boolean isWifi = DownloadUtils.isWifi(AdConfig2.getContext());
            // Wi-Fi is written as 1 and any other connection as 2.
            extra.put(decode(849, 866, 2361), isWifi ? 1 : 2);
            extra.put(decode(866, 877, 2472), info.getHttpStatusCode());
            // Size details are appended last and follow their own per-download setting switch.
            appendSizeInfo(extra, info);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return extra;
    }

    /**
     * Static synchronized, so concurrent start notifications are serialized on the class. Null
     * arguments are reported and dropped, and only a model in state 1 proceeds; because the model
     * is moved to state 2 below, a repeated start for the same model does nothing.
     */
    @WorkerThread
    public static synchronized void handleDownloadStart(DownloadInfo info, AdModel model) {
        if (info == null) {
            ExceptionReporter.getInstance().reportError(decode(877, 903, 281));
            return;
        }

        if (model == null) {
            ExceptionReporter.getInstance().reportError(decode(903, 936, 6501));
            return;
        }

        if (model.getState() != 1) {
            return;
        }

        InstallStatsTracker.getInstance().onDownloadStarted(model);
        // The package name read from the downloaded apk can override the one recorded on the
        // download.
        String possiblePkg = resolvePackageName(info, model);
        DownloadModelManager.getInstance().updatePackage(info.getUrl(), possiblePkg);
        // The map returned for this URL and package receives the started model, and then every
        // model in it is persisted together.
        Map<Long, AdModel> cachedData = DownloadModelManager.getInstance().getModels(info.getUrl(), possiblePkg);

        model.setStartTime(System.currentTimeMillis());
        model.setState(2);
        model.setPackageName(possiblePkg);
        cachedData.put(model.getId(), model);

        DownloadEventManager.getInstance().saveAll(cachedData.values());
        // Runs after the save above; reportInstalled clears the model's last-package value and
        // saves the model again.
        reportInstalled(model);

        AdControllerManager.getInstance().bindPackage(info, possiblePkg);

        // Only a download whose MIME type matches this value starts the install wait, the
        // signature-hash caching, the optional install reminder and the install guide.
        if (decode(936, 975, 930).equals(info.getMimeType())) {
            getInstance().scheduleInstallWait(model);
            getInstance().cacheFileHash(info, model);

            if (model.isReminderEnabled()) {
                InstallReminderManager.getInstance().addPending(info.getId(), model.getId(),
                        model.getLogExtra(), possiblePkg, info.getTitle(), model.getAppName(),
                        info.getTargetFilePath());
            }

            InstallGuideHelper.prepare(info, model.getId(), model.getAppName(), possiblePkg);
        }
    }

    /**
     * Sweeps the cached models on a worker: each one is either kept (continue) or added to
     * obsoleteIds by falling through to the end of the loop. An installed model in state 2 also
     * triggers an install report and deletion of its download file. The mode parameter is the
     * result value passed into buildDownloadEvent.
     */
    @WorkerThread
    private void processCachedEntries(@NonNull ConcurrentHashMap<Long, AdModel> modelMap, int mode) {
        final List<Long> obsoleteIds = new ArrayList<>();
        long now = System.currentTimeMillis();

        for (AdModel model : modelMap.values()) {
            if (model.installReported.get()) {
                // Computed in int arithmetic from hours; the default of 168 hours gives
                // 604,800,000 ms.
                long ttl = DownloadSettings.forId(model.getDownloadId())
                        .optInt(decode(975, 999, 2336), 168) *
                        60 * 60 * 1000;
                // An already-reported model stays cached until that many millis have passed since
                // its cache time, and is then removed.
                if (now - model.getCacheTime() < ttl) {
                    continue;
                }
            } else if (model.getState() == 1) {
                // Positive means keep as is; 0 or -1 falls back to the same cache-age rule as a
                // reported model.
                int DOWNLOAD_PROGRESS = evaluateDownloadState(model);
                if (DOWNLOAD_PROGRESS > 0) {
                    continue;
                } else {
                    long ttl = DownloadSettings.forId(model.getDownloadId())
                            .optInt(decode(975, 999, 2336), 168) *
                            60 * 60 * 1000;
                    if (now - model.getCacheTime() < ttl) {
                        continue;
                    }
                }
            } else if (model.getState() == 2) {
                // Models flagged to skip the check are kept without any age test.
                if (model.shouldSkipCheck()) {
                    continue;
                } else if (!DisplayUtils.isInstalled(model)) {
                    long ttl = DownloadSettings.forId(model.getDownloadId())
                            .optInt(decode(999, 1024, 1551), 168) *
                            60 * 60 * 1000;
                    // A model that is not yet installed is kept only while it is younger than its
                    // TTL and has a package name; an empty package name drops it even when it is
                    // fresh.
                    if (now - model.getCacheTime() < ttl && !TextUtils.isEmpty(model.getPackageName())) {
                        continue;
                    }
                } else {
                    // The mode stays switched for the models that follow.
                    if (model.getSource() == 4) {
                        mode = model.getSource();
                    }
                    // The model is installed but was not reported: the event is sent, the model is
                    // queued for removal and its downloaded file is deleted.
                    JSONObject event = buildDownloadEvent(model, model.getPackageName(), mode);
                    DownloadEventSender.getInstance().sendJsonModelEvent(event, model);
                    obsoleteIds.add(model.getId());
                    DownloadTaskRegistry.deleteDownloadFileFor(model);
                    continue;
                }
            }

            // Anything reaching this line is removed, including models in any state other than 1
            // or 2 that were never reported.
            obsoleteIds.add(model.getId());
        }

        // The ids collected during the loop are removed in a single call once iteration is done.
        DownloadModelManager.getInstance().removeModels(obsoleteIds);
    }

    /**
     * Returns null when no model is cached for the download. Otherwise it copies the cached app
     * info, adds the download id and name, sends a labelled event with that JSON and returns it so
     * that the caller can store it.
     */
    private JSONObject buildAppDownloadJson(
            @NonNull DownloadInfo info, AppDownloadInfo cache) {
        AdModel model = DownloadModelManager.getInstance().getModel(info);
        if (model == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        cache.writeTo(json);

        try {
            json.put(decode(1024, 1035, 650), info.getId());
            //get downloadinfo name
            json.put(decode(1035, 1039, 6746), info.getName());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        DownloadReportJson.putInstalledAppInfo(json, info.getId());
        DownloadEventSender.getInstance().sendLabelEventWithExtra(decode(1039, 1049, 3345), decode(1049, 1058, 6583),
                json, model);

        return json;
    }

    /**
     * Adds free space and download size in MB, plus their ratio. A null json or info, or a
     * per-download setting of 0, returns json unchanged.
     */
    public static JSONObject appendSizeInfo(JSONObject json, DownloadInfo info) {
        if (json == null || info == null) {
            return json;
        }

        if (DownloadSettings.forId(info.getId()).optInt(decode(1058, 1076, 5659), 1) == 0) {
            return json;
        }

        try {

            // Free space as reported by getFreeSpace with a zero argument, in bytes.
            long availableBytes = DisplayUtils.getFreeSpace(0L);
            double availableMb = availableBytes / 1024.0 / 1024.0;
            json.put(decode(1076, 1091, 5999), availableMb);

            long totalBytes = info.getTotalBytes();
            double totalMb = totalBytes / 1024.0 / 1024.0;
            json.put(decode(1091, 1099, 5619), totalMb);
            // The two MB values are already written; the ratio is skipped when either byte count
            // is zero or negative, so a zero total never divides.
            if (availableBytes <= 0 || totalBytes <= 0) {
                return json;
            }

            // For example, 2048 MB free against a 100 MB download gives a ratio of 20.48.
            double spaceRatio = availableMb / totalMb;
            json.put(decode(1099, 1120, 8622), spaceRatio);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends a report with the model's last package, download diagnostics and install-permission
     * state. A null model does nothing.
     */
    private static void reportInstalled(AdModel model) {
        if (model == null) {
            return;
        }

        // A null or empty last package is reported as an empty string.
        String pkg = TextUtils.isEmpty(model.getLastPackage()) ? "" : model.getLastPackage();
        DownloadInfo info = Downloader.getInstance(AdConfig2.getContext()).getDownloadInfo(model.getDownloadId());
        // The last package is cleared and the model saved before the event is sent, so a given
        // value is carried in at most one report.
        model.setLastPackage("");
        DownloadEventManager.getInstance().save(model);

        JSONObject sdkExtraInfo = appendDownloadInfo(new JSONObject(), info);
        try {
            sdkExtraInfo.putOpt(decode(1120, 1133, 1048), pkg);
            sdkExtraInfo.putOpt(decode(1133, 1157, 6423), info.isDownloadFromReserveWifi() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The model cached by the download manager is read separately from the model that was
        // passed in, and the flags below come from it.
        AdModel storedModel = DownloadModelManager.getInstance().getModel(info);
        DownloadReportJson.putInstalledAppInfo(sdkExtraInfo, info.getId());
        try {

            sdkExtraInfo.put(decode(1157, 1178, 5271), storedModel.getApkFlag());

            // The install-permission state is written as 1 when permitted and 2 otherwise.
            if (InstallPermissionUtils.isPermitted()) {
                sdkExtraInfo.put(decode(1178, 1199, 3256), 1);
            } else {
                sdkExtraInfo.put(decode(1178, 1199, 3256), 2);
            }

            // Written only when both lengths are positive; for example, an expected 105,000,000
            // against a total of 104,857,600 gives 142,400.
            if (info.getExpectFileLength() > 0 && info.getTotalBytes() > 0) {
                long downloadSpace = info.getExpectFileLength() - info.getTotalBytes();
                sdkExtraInfo.put(decode(1199, 1214, 740), downloadSpace);
            }
            sdkExtraInfo.put(decode(1214, 1226, 9556), info.getTTMd5CheckStatus());
            // jumpReported is set once by evaluateDownloadState; it is written here as 1 when set
            // and 2 otherwise.
            sdkExtraInfo.put(decode(1226, 1258, 3643), storedModel.jumpReported.get() ? 1 : 2);
            sdkExtraInfo.put(decode(1258, 1276, 5738), storedModel.isSpecialApp() ? 1 : 2);

            DownloadReportJson.putModelState(storedModel, sdkExtraInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Sent whatever happened in the try blocks above, so a partial payload can still go out.
        DownloadEventSender.getInstance().sendTaggedEvent(decode(1276, 1291, 349), sdkExtraInfo, model);
    }

    /**
     * Reads the package name from the apk file at the save path and file name; when that name is
     * non-empty and differs from the recorded one, it reports both and returns the file's name. In
     * every other case it returns the recorded package name, which may itself be null.
     */
    public static String resolvePackageName(@NonNull DownloadInfo info, @NonNull AdModel model) {
        File file = new File(info.getSavePath(), info.getName());
        // A missing file skips the archive parse entirely and leads to the recorded name.
        String savePath = file.exists() ? file.getAbsolutePath() : null;
        String apkPkg = null;
        if (savePath != null) {
            try {
                // Parse failures are printed and treated as if the file gave no package name.
                PackageInfo packageInfo = AdConfig2.getContext().getPackageManager()
                        .getPackageArchiveInfo(
                                savePath,
                                ActivityFinisher.getPackageInfoFlags()
                        );
                if (packageInfo != null) {
                    apkPkg = packageInfo.packageName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A matching or empty archive name sends nothing; only a real mismatch sends the event.
        if (!TextUtils.isEmpty(apkPkg) && !apkPkg.equals(info.getPackageName())) {
            JSONObject json = new JSONObject();
            try {
                json.put(decode(1291, 1308, 3924), apkPkg);
                json.put(decode(1308, 1326, 826), info.getPackageName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadEventSender.getInstance().sendLabelEventWithExtra(decode(1326, 1336, 5231), decode(1336, 1354, 8841),
                    json, model);
            return apkPkg;
        }

        return info.getPackageName();
    }

    /**
     * Blocks a worker thread while it polls for installation. It sleeps 20 s, checks, and repeats
     * up to 15 checks; counting through the loop, the first check happens at 20 s and the last at
     * 300 s, with no sleep after the final check.
     */
    @WorkerThread
    private void waitForInstall(AdModel cacheData) {
        SystemClock.sleep(20000);
        int count = 15;
        while (count-- > 0) {
            if (DisplayUtils.isInstalled(cacheData)) {
                // On the first detection it hands over to onPackageInstalled, which throws on the
                // main thread; this loop only runs inside InstallWaitTask on the executor.
                onPackageInstalled(cacheData.getPackageName());
                break;
            }
            // count is already decremented here, so 0 means the fifteenth check just failed and
            // the loop ends without a final sleep.
            if (count == 0) {
                break;
            } else {
                SystemClock.sleep(20000);
            }
        }

    }

    /**
     * Returns 1 to keep the model, 0 once a stalled download has been reported, and -1 when its
     * caller should fall back to the cache-age rule: the window setting is non-positive, the
     * record is gone, or the status is -3 or -4.
     */
    private int evaluateDownloadState(AdModel model) {
        double maxCacheHours = DownloadSettings.forId(model.getDownloadId())
                .optDouble(decode(1354, 1383, 4058), 48.00d);
        if (maxCacheHours <= 0) {
            return -1;
        }

        long now = System.currentTimeMillis();
        // For example, the default 48 hours is 172,800,000 ms; a model cached more recently than
        // that is kept.
        if (now - model.getCacheTime() < maxCacheHours * 60.0 * 60.0 * 1000.0) {
            return 1;
        }
        // A model already reported as stalled gives 0 without touching the download record again.
        if (model.jumpReported.get()) {
            return 0;
        }

        DownloadInfo info = Downloader.getInstance(AdConfig2.getContext()).getDownloadInfo(model.getDownloadId());
        if (info == null) {
            return -1;
        }

        int status = info.getRealStatus();
        if (status == -3 || status == -4) {
            return -1;
        }

        // A download that is still running keeps its model.
        if (DownloadStatus.isDownloading(status)) {
            return 1;
        }

        // compareAndSet lets only one caller send the stalled-download event and save the model. A
        // thread that loses the race, or an exception while building the event, falls through to
        // 1.
        if (model.jumpReported.compareAndSet(false, true)) {
            try {
                JSONObject extra = new JSONObject();
                appendDownloadInfo(extra, info);
                extra.putOpt(decode(1383, 1398, 144), status);
                extra.putOpt(decode(1398, 1409, 9788), model.getExpectedPackage());
                extra.putOpt(decode(1409, 1417, 2590), model.getActualPackage());
                extra.put(decode(1417, 1438, 2733), model.getApkFlag());
                if (info.getTotalBytes() > 0) {
                    // Fraction of bytes downloaded, written only when the total is positive; for
                    // example, 30 MB of 120 MB gives 0.25.
                    extra.put(decode(1438, 1454, 668), info.getCurBytes() * 1.0d / info.getTotalBytes());
                }
                extra.put(decode(1454, 1472, 2578), model.isSpecialApp() ? 1 : 2);
                DownloadEventSender.getInstance().sendLabelEventWithExtra(model.getEventTag(), decode(1472, 1495, 931),
                        extra, model);
                DownloadEventManager.getInstance().save(model);
                return 0;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return 1;
    }

    /**
     * Queues a cache sweep at most once every 120,000 ms; calls inside that window are dropped,
     * whatever their mode.
     */
    @Override
    public void scheduleReport(int mode) {
        long now = System.currentTimeMillis();
        if (now - lastReportTime < 120000) {
            return;
        }
        Runnable task = new CacheCleanTask(mode);
        // The first sweep waits 8000 ms and later ones 2000 ms. lastReportTime is updated when the
        // sweep is queued, not when it runs.
        long delay = lastReportTime > 0 ? 2000 : 8000;
        TaskExecutor.getInstance().executeDelayed(task, delay);
        lastReportTime = now;
    }

    /**
     * Sends a one-time report for a cached model that is still not installed and not yet reported,
     * using the pending-install record matched to it. Any throw is sent to the exception reporter
     * rather than raised.
     */
    public void reportDownloadById(final long downloadId) {
        try {
            AdModel model = DownloadModelManager.getInstance().getModelById(downloadId);

            if (model == null || DisplayUtils.isInstalled(model)) {
                return;
            }

            if (model.installReported.get()) {
                return;
            }

            Pair<PendingInstallManager.PendingRecord, Integer> pair = PendingInstallManager.getInstance()
                    .findWithJumpResult(model);
            // A match that also carries an explore path is preferred; otherwise a plain record
            // lookup is used, and the explore path then stays -1.
            PendingInstallManager.PendingRecord data = pair != null ? pair.first : PendingInstallManager
                    .getInstance()
                    .findRecord(model);
            int explorePath = -1;
            if (pair != null) {
                data = pair.first;
                explorePath = pair.second;
            }
            if (data == null) {
                return;
            } else {
                // The record is removed before the event is sent, so a later call for the same
                // model finds no record and sends nothing.
                PendingInstallManager.getInstance().removeRecord(data.id);
            }

            JSONObject extraJson = new JSONObject();
            extraJson.put(decode(1495, 1513, 4444), data.token);
            extraJson.put(decode(1513, 1531, 9506), data.id);
            // The explore path decides which of two event labels is used; only the
            // labelled-with-path event also carries the installed-app info.
            if (explorePath != -1) {
                extraJson.put(decode(1531, 1541, 7555), explorePath);
                DownloadReportJson.putInstalledAppInfo(extraJson, model.getDownloadId());
                DownloadEventSender.getInstance().sendTaggedEvent(decode(1541, 1562, 5934), extraJson, model);
            } else {
                DownloadEventSender.getInstance().sendTaggedEvent(decode(1562, 1587, 7862), extraJson, model);
            }

        } catch (Throwable e) {
            ExceptionReporter.getInstance().reportException(e, decode(1587, 1613, 3044));
        }
    }

    /**
     * Schedules reportDownloadById after a per-download gap: the default is 900,000 ms, a negative
     * setting disables it, and anything shorter is raised to 300,000 ms, so 60,000 becomes
     * 300,000.
     */
    public void scheduleDelayedReport(long modelId, int downloadId) {
        long minGap = 300000;
        long defaultGap = 900000;
        long gap = DownloadSettings.forId(downloadId)
                .optLong(decode(1613, 1651, 3566), defaultGap);
        if (gap < 0) {
            return;
        }
        gap = Math.max(gap, minGap);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Runs on the model id, which is looked up again when the delay expires, so a
                // model removed in the meantime sends nothing.
                DownloadEventHandler.getInstance().reportDownloadById(modelId);
            }
        };

        TaskExecutor.getInstance().executeDelayed(task, gap);
    }

    /**
     * Queued without delay, but the task itself occupies an executor thread for up to about 300 s
     * while it polls.
     */
    public void scheduleInstallWait(AdModel model) {
        Runnable task = new InstallWaitTask(model);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Sends a metrics event for one download span. Byte counts are converted to MB by dividing
     * twice by 1024. When no model is cached for the download, an error is reported and nothing is
     * sent.
     */
    public void reportDownloadMetrics(
            DownloadInfo info,
            long beginBytes,
            long endBytes,
            long endTime,
            long startTime,
            long chunkTime,
            boolean isRetry
    ) {
        AdModel model = DownloadModelManager.getInstance().getModel(info);
        if (model == null) {
            ExceptionReporter.getInstance().reportError(decode(1651, 1690, 5052));
            return;
        }

        try {
            JSONObject extra = new JSONObject();
            extra.putOpt(decode(1690, 1702, 4441), beginBytes / 1024.0 / 1024.0);
            extra.putOpt(decode(1702, 1715, 4495), (endBytes - beginBytes) / 1024.0 / 1024.0);
            extra.putOpt(decode(1715, 1733, 508), startTime);
            extra.putOpt(decode(1733, 1754, 4646), isRetry ? 1 : 0);
            extra.putOpt(decode(1754, 1767, 2963), endTime);
            extra.putOpt(decode(1767, 1786, 2864), (endTime - endBytes) / 1024.0 / 1024.0);
            extra.putOpt(decode(1786, 1802, 5343), chunkTime);
            DownloadReportJson.putDownloadInfo(info, extra);
            DownloadEventSender.getInstance().sendEvent(decode(1802, 1809, 3536), extra, model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops the call when either argument is null. A non-zero cache status removes one temp-cache
     * entry from the download record. When the trigger config array is present, the app-info JSON
     * is built (which also sends an event) and stored in the temp cache.
     */
    @Override
    public void onAppInfoReady(DownloadInfo info, AppDownloadInfo downloadCache) {
        if (info == null || downloadCache == null) {
            return;
        }

        DownloadSettings settings = DownloadSettings.forId(info.getId());
        JSONArray triggerConfigArr = settings.optJSONArray(decode(1840, 1856, 6056));
        if (downloadCache.status != 0) {
            info.getTempCacheData().remove(decode(1856, 1862, 8765));
        }

        if (triggerConfigArr != null) {
            JSONObject data = buildAppDownloadJson(info, downloadCache);
            if (data != null) {
                info.getTempCacheData().put(decode(1862, 1873, 8255), data);
            }
        }
    }

    /**
     * A null record is reported as an error. A mode setting with the bit of value 2 set runs the
     * launch interceptor; any other mode does nothing further here.
     */
    @Override
    public void onDownloadSuccess(@Nullable DownloadInfo downloadInfo, @Nullable String pkg) {
        if (downloadInfo == null) {
            ExceptionReporter.getInstance().reportError(decode(1873, 1885, 21));
            return;
        }
        DownloadSettings downloadSettings = DownloadSettings.forInfo(downloadInfo);
        int mode = downloadSettings.getInt(decode(1885, 1903, 2554));
        if ((mode & 2) != 0) {
            // The JSON cached for this download may be absent; the callback only writes to it
            // through putSafely, and passes it as is to sendEvent.
            final JSONObject extraJson = (JSONObject) downloadInfo.getTempCacheData().get(decode(1903, 1914, 276));
            LaunchInterceptor.getInstance().intercept(new LaunchCheckCallback() {
                // Char-code table for this callback's own decode, read the same way as the outer
                // table.
                private short[] ENCODED = {928, 935, 957, 940, 935, 957, 9533, 9534, 9532, 9524, 9514, 9519, 4810,
                        4813, 4816, 4823, 4802, 4815, 4815, 4806, 4817, 4860, 4807, 4806, 4815, 4802, 4826, 4860, 4816,
                        4822, 4800, 4800, 4806, 4816, 4816, 7114, 7117, 7120, 7127, 7106, 7119, 7119, 7110, 7121, 7164,
                        7111, 7110, 7119, 7106, 7130, 7164, 7109, 7106, 7114, 7119, 7110, 7111, 215, 222, 150, 216, 215,
                        194, 223, 192, 211, 251, 217, 210, 211, 218, 139, 216, 195, 218, 218};

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (ENCODED[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onResult(boolean intercepted) {
                    // When nothing intercepted the launch, a stored Intent is removed before it is
                    // started, so it is used at most once; has_launch records 1 if one was started
                    // and 2 if none was stored.
                    if (!intercepted) {
                        Intent intent = (Intent) downloadInfo.getTempCacheData().get(decode(0, 6, 969));
                        int has_launch;
                        if (intent != null) {
                            downloadInfo.getTempCacheData().remove(decode(0, 6, 969));
                            ActivityFinisher.startIntent(AdConfig2.getContext(), intent);
                            has_launch = 1;
                        } else {
                            has_launch = 2;
                        }
                        DisplayUtils.putSafely(extraJson, decode(6, 12, 9567), has_launch);
                    }

                    AdModel adModel = DownloadModelManager.getInstance().getModel(downloadInfo);
                    if (adModel != null) {
                        // One of two event labels is chosen by whether the launch was intercepted;
                        // when no model is cached, a warning is reported instead.
                        DownloadEventSender.getInstance().sendEvent(
                                intercepted ? decode(12, 35, 4771) : decode(35, 57, 7075), extraJson, adModel);
                    } else {
                        ExceptionReporter.getInstance().reportWarning(decode(57, 76, 182));
                    }
                    // An intercepted launch notifies the app-launch handler with null details and
                    // the value 1.
                    if (intercepted) {
                        AdConfig2.getAppLaunchHandler().onAppLaunched(AdConfig2.getContext(), null, null, null, null,
                                1);
                    }
                }
            });
        }
    }

    /**
     * Synchronized on the handler, so install handling, cancelInstallCheck and one another
     * serialize. An empty package returns at once, and a call on the main thread throws, so
     * callers must use a worker. An install with no cached model is passed to the pending-install
     * manager.
     */
    @WorkerThread
    public void onPackageInstalled(String pkg) {
        synchronized (this) {
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            if (DisplayUtils.isMainThread()) {
                throw new RuntimeException(decode(2024, 2058, 2472));
            }

            AdModel model = DownloadModelManager.getInstance().getModelByPackage(pkg);

            if (model == null) {
                PendingInstallManager.getInstance().onUnmatchedInstall(pkg);
                return;
            }

            // The controller is told about the install before the installReported check, so it
            // hears about every install of a known package, even one already reported.
            AdDownloadController controller = AdControllerManager.getInstance().getController(model.getModelKey());
            if (controller != null) {
                controller.onInstalled();
            }

            if (model.installReported.get()) {
                return;
            }

            // A per-download visibility of 1 hides the download notification as soon as the
            // install is seen.
            int notificationVisibility = DownloadSettings.forId(model.getDownloadId())
                    .getInt(decode(1914, 1932, 4104));
            if (notificationVisibility == 1) {
                DownloadNotificationManager.getInstance().hideNotification(model.getDownloadId());
            }

            InstallFinishChecker checker = new InstallFinishChecker();
            // Delay for the install-finish check, 0 unless the model's settings give one.
            int delay = SettingsHelper.getSettings(model).optInt(decode(1932, 1965, 1495), 0);
            checker.check(model, new InstallCheckCallback() {
                private short[] ENCODED = {1250, 1267, 1267, 1217, 1250, 1248, 1256, 1221, 1260, 1265, 1254, 1252,
                        1265, 1260, 1270, 1261, 1255, 1198, 1213};

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (ENCODED[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onChecked(boolean readyToLaunch) {
                    DownloadLogger.debug(TAG, decode(0, 19, 1155) + readyToLaunch);
                    boolean isBlocked;
                    // When ready to launch, a reminder is shown only for source 4 with reminders
                    // allowed and either launch checking off or the request not processed;
                    // short-circuiting means processDownloadRequest runs here only when launch
                    // checking is on. When not ready, source 4 and an unprocessed request are
                    // enough.
                    if (readyToLaunch) {
                        isBlocked = (!JumpRuleChecker.isLaunchCheckEnabled(model)
                                || !DownloadEventHelper.processDownloadRequest(pkg, model))
                                && JumpRuleChecker.isReminderAllowed(model) && model.getSource() == 4;
                    } else {
                        isBlocked = !DownloadEventHelper.processDownloadRequest(pkg, model) &&
                                model.getSource() == 4;
                    }
                    if (isBlocked) {
                        InstallReminderManager.getInstance().showReminder(model);
                    }
                }
            }, delay);

            // These steps do not wait for the checker callback, which may run later.
            InstallStatsTracker.getInstance().onInstallFinished(model);
            // Sets installReported once through compareAndSet, so the early return above stops a
            // second install event for this model.
            reportDownloadFinish(pkg, model);
            InstallReminderManager.getInstance().removePending(pkg);

            Downloader downloader = Downloader.getInstance(AdConfig2.getContext());
            // Only successful downloads of this MIME type are searched for the installed package.
            List<DownloadInfo> nativeInfoList = downloader
                    .getSuccessedDownloadInfosWithMimeType(decode(1965, 2004, 404));

            DownloadInfo postInstallInfo = findDownloadInfo(nativeInfoList, pkg);
            if (postInstallInfo != null) {
                // The notification is cancelled unless the per-download setting is 1; the
                // controllers are then notified and the downloaded file deleted.
                if (DownloadSettings.forId(postInstallInfo.getId()).getInt(decode(2004, 2024, 5558)) != 1) {
                    DownloadNotificationManager.getInstance().cancelNotification(postInstallInfo.getId());
                }
                AdControllerManager.getInstance().onInstallFinished(postInstallInfo, pkg);
                DownloadTaskRegistry.deleteDownloadFile(postInstallInfo);
            } else {
                // With no matching download, the controllers are still notified, with a null
                // record.
                AdControllerManager.getInstance().onInstallFinished(null, pkg);
            }
        }
    }

    /**
     * Does nothing for a null model or one that is not yet installed.
     */
    public void reportDownloadFinish(String packageName, AdModel adModel) {
        if (adModel == null) {
            return;
        }
        if (!DisplayUtils.isInstalled(adModel)) {
            return;
        }
        // compareAndSet makes this the single send of the install event per model; the result
        // value is 4 for source 4 and 3 otherwise, and the model is saved with the flag set.
        if (adModel.installReported.compareAndSet(false, true)) {
            int result = adModel.getSource() != 4 ? 3 : 4;
            JSONObject extraJson = buildDownloadEvent(adModel, packageName, result);
            DownloadEventSender.getInstance().sendLabelEventWithExtra(adModel.getEventTag(), decode(2058, 2072, 8644),
                    extraJson, adModel);
            DownloadEventManager.getInstance().save(adModel);
        }
    }

    @Override
    public void onForeground() {
        DownloadLogger.debug(TAG, decode(2072, 2089, 5225));
        // Marks any pending install check as cancelled before queueing a sweep with mode 5;
        // scheduleReport may still drop the sweep inside its throttle window.
        cancelInstallCheck();
        scheduleReport(5);
    }

    /**
     * Computes the apk's signature hash on a background thread and stores it in a private
     * preferences file keyed by the model id. Null arguments, a per-download setting of 0 (the
     * default is 1) or an empty target path skip the work.
     */
    public void cacheFileHash(DownloadInfo downloadInfo, final AdModel adModel) {
        if (downloadInfo == null || adModel == null) {
            return;
        }

        if (DownloadSettings.forId(downloadInfo.getId()).optInt(decode(2089, 2115, 6892), 1) == 0) {
            return;
        }

        final String savePath = downloadInfo.getTargetFilePath();
        if (TextUtils.isEmpty(savePath)) {
            return;
        }

        Runnable task = new Runnable() {
            // Char-code table for this task's own decode, which supplies the preferences file
            // name.
            private short[] ENCODED = {-24685, -24688, -24641, -24684, -24684, -24700, -24689, -24681, -24690,
                    -24692, -24689, -24703, -24700, -24699, -24686, -24641, -24691, -24700, -24619};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // An empty or null hash leaves any stored value untouched.
                String signatureHash = PackageHelper.getApkSignatureHash(savePath);
                if (TextUtils.isEmpty(signatureHash)) {
                    return;
                }
                // apply writes asynchronously, so a read made straight after this may still see
                // the previous value.
                AdConfig2.getContext().getSharedPreferences(decode(0, 19, -24608), Context.MODE_PRIVATE)
                        .edit()
                        .putString(String.valueOf(adModel.getId()), signatureHash)
                        .apply();
            }
        };
        TaskExecutor.getInstance().executeInBackground(task);
    }

    @Override
    public void onBackground() {
        DownloadLogger.debug(TAG, decode(2115, 2132, 7092));
        // Queues a sweep with mode 6, subject to the same throttle as the foreground path; no
        // install check is cancelled here.
        scheduleReport(6);
    }

    /**
     * Stamps the pending task's cancel time and forgets it. The task stays queued and still runs,
     * but its result then reflects the cancel time unless an earlier rule decides it.
     */
    void cancelInstallCheck() {
        synchronized (this) {
            if (pendingCheckTask != null) {
                pendingCheckTask.markCancelled();
                pendingCheckTask = null;
            }
        }
    }

    /**
     * Loads the model cache and passes every model to processCachedEntries with the mode chosen at
     * scheduling time; an empty or null map ends the run, and exceptions are printed.
     */
    @WorkerThread
    private class CacheCleanTask implements Runnable {

        private final int mode;

        public CacheCleanTask(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            try {
                // Loaded before reading, so the sweep sees models persisted earlier and not just
                // those created in this process.
                DownloadModelManager.getInstance().loadCache();
                ConcurrentHashMap<Long, AdModel> models = DownloadModelManager.getInstance().getAllModels();
                if (models == null || models.isEmpty()) {
                    return;
                }
                processCachedEntries(models, mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the model as waiting for install for the duration of the polling loop.
     */
    private class InstallWaitTask implements Runnable {

        private final AdModel downloadRecord;

        public InstallWaitTask(AdModel downloadRecord) {
            this.downloadRecord = downloadRecord;
        }

        @Override
        public void run() {
            try {
                downloadRecord.setWaitingInstall(true);
                DownloadEventHandler.this.waitForInstall(downloadRecord);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally, so the waiting flag is cleared even when polling throws.
                downloadRecord.setWaitingInstall(false);
            }
        }
    }

    /**
     * Delayed check after a download, run once on the executor. It recomputes a result code from
     * the file checksum, signatures, free space and whether the check was cancelled, sends it in a
     * tagged event and, when an event went out, schedules the follow-up report.
     */
    private static class InstallCheckTask implements Runnable {
        /**
         * Char-code table for this class's static decode, holding its setting names, JSON keys and
         * event label.
         */
        private static short[] ENCODED = {3863, 3856, 3853, 3850, 3871, 3858, 3858, 3873, 3864, 3871, 3863, 3858,
                3867, 3866, 3873, 3869, 3862, 3867, 3869, 3861, 3873, 3850, 3850, 3859, 3866, 3915, 679, 679, 702, 695,
                742, 652, 672, 679, 690, 679, 678, 672, 8210, 8213, 8200, 8207, 8218, 8215, 8215, 8228, 8221, 8218,
                8210, 8215, 8222, 8223, 8228, 8216, 8211, 8222, 8216, 8208, 8228, 8200, 8210, 8220, 8213, 8218, 8207,
                8206, 8201, 8222, 2163, 2164, 2153, 2158, 2171, 2166, 2166, 2117, 2158, 2163, 2167, 2175, 4364, 4363,
                4374, 4369, 4356, 4361, 4361, 4410, 4356, 4354, 4356, 4364, 4363, 3967, 3960, 3952, 3957, 3910, 3946,
                3949, 3960, 3949, 3948, 3946, 53, 34, 53, 61, 56, 53, 54, 56, 49, 11, 39, 36, 53, 55, 49, 7301, 7326,
                7301, 7312, 7325, 7342, 7298, 7297, 7312, 7314, 7316, 9648, 9633, 9635, 9643, 9633, 9639, 9637, 9631,
                9651, 9641, 9658, 9637, 2371, 2368, 2385, 2387, 2389, 2415, 2389, 2398, 2399, 2373, 2391, 2392, 2195,
                2180, 2195, 2203, 2206, 2195, 2192, 2206, 2199, 2221, 2177, 2178, 2195, 2193, 2199, 2221, 2176, 2195,
                2182, 2203, 2205, 5327, 5338, 5325, 5330, 5334, 5324, 5324, 5334, 5328, 5329, 5344, 5322, 5329, 5332,
                5329, 5328, 5320, 5329, 5344, 5324, 5328, 5322, 5325, 5340, 5338, 5344, 5334, 5329, 5324, 5323, 5342,
                5331, 5331, 5137, 5131, 5159, 5133, 5128, 5148, 5145, 5132, 5149, 5159, 5148, 5143, 5135, 5142, 5140,
                5143, 5145, 5148, 3748, 3747, 3774, 3769, 3756, 3745, 3745, 3730, 3755, 3756, 3748, 3745, 3752, 3753};
        /**
         * Id of the model, looked up afresh when the task runs.
         */
        private long recordId;
        private int downloadId;
        /**
         * Scheduling time; compared with checkTime to tell whether the check was cancelled.
         */
        private long createTime;
        /**
         * Starts as the download mode given at scheduling and is overwritten by runCheck with the
         * computed result.
         */
        private int state;
        /**
         * Zero until markCancelled stamps the current time.
         */
        private long checkTime;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        private InstallCheckTask(long recordId, int downloadId, long createTime, int state) {
            this.recordId = recordId;
            this.downloadId = downloadId;
            this.createTime = createTime;
            this.state = state;
        }

        /**
         * Rules in order, each returning at once: a failed checksum gives 2005 whatever the
         * incoming state; an incoming state other than 2000 is passed through; a signature
         * mismatch with the installed package gives 2006; too little space gives 2002; an
         * uncancelled check gives 2000; otherwise 2004 while files are being checked, else 2003.
         */
        private int resolveCheckResult(
                boolean hasSpace,
                AdModel model,
                DownloadInfo info,
                boolean fileChecking,
                JSONObject extra
        ) {
            DownloadSettings settings = DownloadSettings.forId(info.getId());
            // The checksum check is on by default, and its status is recorded before it decides
            // anything.
            if (settings.optInt(decode(0, 26, 3966), 1) == 1) {
                int fileStatus = info.checkMd5Status();
                try {
                    extra.put(decode(26, 38, 723), fileStatus);
                } catch (Throwable ignored) {
                }
                if (!DownloadUtils.isMd5Valid(fileStatus)) {
                    return 2005;
                }
            }

            if (state != 2000) {
                return state;
            }

            // Signatures are compared only when the package is already installed and the setting,
            // 1 by default, allows it.
            if (settings.optInt(decode(38, 68, 8315), 1) == 1 && DisplayUtils
                    .isPackageInstalled(AdConfig2.getContext(), model.getPackageName())) {
                Signature[] downloadSig = DisplayUtils.getPackageSignatures(AdConfig2.getContext(),
                        model.getPackageName());
                Signature[] fileSig = DisplayUtils.getApkSignatures(AdConfig2.getContext(), info
                        .getTargetFilePath());
                if (!DisplayUtils.signaturesMatch(fileSig, downloadSig)) {
                    return 2006;
                }
            }

            if (!hasSpace) {
                return 2002;
            }

            // checkTime is still zero unless markCancelled ran, so this branch means the check was
            // not cancelled.
            if (checkTime <= createTime) {
                return 2000;
            }

            try {
                // Records how long after scheduling the cancel came, and whether the model's
                // action time is later than the scheduling time.
                extra.put(decode(68, 80, 2074), checkTime - createTime);
                extra.put(decode(80, 93, 4453), model.getActionTime() > createTime ? 1 : 0);
            } catch (Throwable ignored) {
            }

            if (fileChecking) {
                return 2004;
            } else {
                return 2003;
            }
        }

        /**
         * Only stamps the time; the executor still runs the task.
         */
        private void markCancelled() {
            checkTime = System.currentTimeMillis();
        }

        /**
         * Returns false with no event when the model is gone, already installed or already
         * reported, or has no download record; true means an event was sent and run should chain
         * the delayed report.
         */
        boolean runCheck() {
            AdModel model = DownloadModelManager.getInstance().getModelById(recordId);

            if (model == null || DisplayUtils.isInstalled(model)) {
                return false;
            }
            if (model.installReported.get()) {
                return false;
            }

            Downloader downloader = Downloader.getInstance(AdConfig2.getContext());
            DownloadInfo info = downloader.getDownloadInfo(model.getDownloadId());
            if (info == null) {
                return false;
            }

            long beforeAvailable = model.getAvailableSpaceBefore();
            long availableBytes = DisplayUtils.getAvailableBytes(Environment.getDataDirectory());
            // Headroom is a tenth of the current free space, capped at 500 MB. For example, 2000
            // MB free gives 200 MB, so a 100 MB download needs at least 100 × 2.5 + 200 = 450 MB
            // free when it was scheduled.
            long leftSpace = Math.min(500 * 1024 * 1024, availableBytes / 10);
            long downloadedBytes = info.getTotalBytes();
            boolean hasSpace = true;
            // A value of -1 in either count means it is unknown, and space is then assumed to be
            // enough.
            if (beforeAvailable > -1 && downloadedBytes > -1) {
                hasSpace = beforeAvailable >= downloadedBytes * 2.5 + leftSpace;
            }

            boolean fileChecking = AppDownloadHelper.isFileChecking(AdConfig2.getContext());
            JSONObject extra = new JSONObject();
            // The incoming mode stored in state is read by resolveCheckResult before this
            // assignment replaces it with the result.
            state = resolveCheckResult(hasSpace, model, info, fileChecking, extra);

            try {
                extra.putOpt(decode(93, 104, 3865), state);
                // Byte counts are converted to whole MB by integer division, so anything under 1
                // MB reports as 0.
                extra.putOpt(decode(104, 119, 84), beforeAvailable / 1024 / 1024);
                extra.putOpt(decode(119, 130, 7409), availableBytes / 1024 / 1024);
                if (downloadedBytes > 0) {
                    extra.putOpt(decode(130, 142, 9664), downloadedBytes / 1024 / 1024);
                }
                extra.putOpt(decode(142, 154, 2352), hasSpace ? 1 : 2);
                if (beforeAvailable > 0 && downloadedBytes > 0) {
                    // Ratio of free space at scheduling time to download size, written only when
                    // both are positive.
                    extra.put(decode(154, 175, 2290), (double) beforeAvailable / (double) downloadedBytes);
                }
                extra.putOpt(decode(175, 208, 5311), fileChecking ? 1 : 2);
                extra.put(decode(208, 226, 5240), model.isSpecialApp() ? 1 : 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            DownloadEventSender.getInstance().sendTaggedEvent(decode(226, 240, 3789), extra, model);
            return true;
        }

        @Override
        public void run() {
            try {
                // The follow-up report is scheduled only when runCheck sent its event.
                if (runCheck()) {
                    DownloadEventHandler.getInstance().scheduleDelayedReport(recordId, downloadId);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels any earlier check, records the current time and free space on the model, and queues
     * a new InstallCheckTask. A mode other than 2000 runs it after 2000 ms; mode 2000 uses a
     * setting defaulting to 120,000 ms, raised to at least 30,000 ms.
     */
    void scheduleInstallCheck(DownloadInfo downloadInfo, AdModel adModel, int downloadMode) {
        if (downloadInfo == null || adModel == null) {
            return;
        }
        // Happens before the delay checks, so a negative setting below still leaves the previous
        // task cancelled with no replacement.
        cancelInstallCheck();
        long now = System.currentTimeMillis();
        adModel.setCheckTime(now);
        adModel.setAvailableSpaceBefore(
                DisplayUtils.getAvailableBytesOrDefault(Environment.getDataDirectory(), -1L));
        long delay;
        if (downloadMode != 2000) {
            delay = 2000;
        } else {
            delay = DownloadSettings.forId(downloadInfo.getId())
                    .optLong(decode(1809, 1840, 2161), 120000L);
            // A negative delay setting disables the check; the new time and space are then already
            // set on the model but not saved.
            if (delay < 0) {
                return;
            }
            delay = Math.max(delay, 30000L);
        }

        InstallCheckTask task = new InstallCheckTask(
                adModel.getId(), downloadInfo.getId(), now,
                downloadMode
        );
        TaskExecutor.getInstance().executeDelayed(task, delay);
        // Remembered so that the next foreground switch or a new schedule can mark this task as
        // cancelled.
        pendingCheckTask = task;
        // Persists the check time and free space just set, so that they are still there when the
        // task reloads the model.
        DownloadEventManager.getInstance().save(adModel);
    }
}
