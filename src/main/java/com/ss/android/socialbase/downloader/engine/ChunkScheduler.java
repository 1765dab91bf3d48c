/*
 * Runs one segmented download. It keeps an ordered list of candidate URLs: the main URL, the
 * non-empty backups and the per-address entries from host resolution. It launches DownloadWorker
 * segments on the shared chunk executor and hands each worker a byte range when the worker asks
 * through obtainChunk. start() drives the sequence initUrls, initRanges, startSegments,
 * loadConfig, startNetworkProbe, then blocks on lock until a first response or a failure, then
 * runs the ChunkDownloader, with which obtainWriter registers one ChunkStream per range. The
 * worker callbacks and the two timer tasks take this object's monitor before touching segments,
 * urls or rangeList. The volatile stopped and cancelled flags are read outside the monitor so that
 * pause and cancel are seen without waiting for it.
 */
package com.ss.android.socialbase.downloader.engine;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.codeformat.SpeedTracker;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.FileConflictException;
import com.ss.android.socialbase.downloader.exception.InterruptedDownloadException;
import com.ss.android.socialbase.downloader.thread.DelayedHandler;
import com.ss.android.socialbase.downloader.thread.ProgressListener;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.ResponseInfo;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.network.NetworkProber;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChunkScheduler implements SegmentListener, NetworkProber.NetworkProbeListener
{
    /**
     * Text table for every log tag and message in the class. decode rebuilds one string from a
     * slice given by a start index, an exclusive end index and a key. The index pairs that callers
     * pass must therefore stay inside this array and match its contents.
     */
    private static short[] encodedStrings = {1565, 1564, 1563, 1548, 1566, 4424, 4420, 4368, 4364, 4374, 4353, 4357, 4352, 4397,
            4362, 4352, 4353, 4380, 4420, 4441, 4420, 1321, 1311, 1309, 1303, 1311, 1300, 1294, 1342, 1299, 1289, 1290,
            1307, 1294, 1305, 1298, 1311, 1288, 4786, 4797, 4794, 4784, 4740, 4795, 4795, 4774, 4742, 4785, 4789, 4784,
            4736, 4796, 4774, 4785, 4789, 4784, 4846, 4852, 4775, 4772, 4785, 4785, 4784, 4852, 4841, 4852, 2876, 2867,
            2868, 2878, 2826, 2869, 2869, 2856, 2824, 2879, 2875, 2878, 2830, 2866, 2856, 2879, 2875, 2878, 2912, 2938,
            2935, 2935, 2935, 2935, 2935, 2935, 2935, 2935, 2935, 2935, 2935, 2938, 2871, 2867, 2868, 2825, 2858, 2879,
            2879, 2878, 2938, 2919, 2938, 6823, 6822, 6797, 6842, 6842, 6823, 6842, 6884, 6888, 6829, 6888, 6901, 6888,
            7905, 7895, 7893, 7903, 7895, 7900, 7878, 7926, 7899, 7873, 7874, 7891, 7878, 7889, 7898, 7895, 7872, 2375,
            2417, 2419, 2425, 2417, 2426, 2400, 2384, 2429, 2407, 2404, 2421, 2400, 2423, 2428, 2417, 2406, 8251, 8224,
            8251, 8238, 8227, 8303, 8227, 8234, 8225, 8303, 8225, 8224, 8251, 8303, 8234, 8254, 8250, 8238, 8227, 8252,
            8291, 8227, 8234, 8225, 8306, 9545, 9494, 9513, 9472, 9483, 9560, 8392, 8327, 8331, 8320, 8321, 8409, 9437,
            9346, 9394, 9374, 9365, 9364, 9420, 9047, 8969, 8986, 8981, 8988, 8990, 9030, 4082, 4013, 3980, 4031, 4016,
            4025, 4027, 4094, 4067, 4094, 4938, 4883, 4884, 4874, 4934, 4955, 4934, 4955, 4868, 4898, 4869, 4891, 4938,
            9742, 9759, 9738, 9740, 9803, 9733, 9732, 9759, 9803, 9742, 9754, 9758, 9738, 9735, 9752, 9803, 9756, 9730,
            9759, 9731, 9803, 9734, 9738, 9730, 9733, 9803, 9758, 9753, 9735, 9799, 9803, 9742, 9759, 9738, 9740, 9803,
            9814, 9803, 1403, 1399, 1338, 1334, 1342, 1337, 1298, 1315, 1334, 1328, 1399, 1386, 1399, 2906, 2924, 2926,
            2916, 2924, 2919, 2941, 2893, 2912, 2938, 2937, 2920, 2941, 2922, 2913, 2924, 2939, 5653, 5660, 5651, 5657,
            5649, 5656, 5677, 5650, 5650, 5647, 5679, 5656, 5660, 5657, 5673, 5653, 5647, 5656, 5660, 5657, 5703, 5725,
            5647, 5656, 5662, 5650, 5651, 5651, 5656, 5662, 5641, 5725, 5659, 5650, 5647, 5725, 5645, 5650, 5650, 5647,
            5725, 5646, 5645, 5656, 5656, 5657, 5713, 5725, 5641, 5653, 5647, 5656, 5660, 5657, 5684, 5651, 5657, 5656,
            5637, 5725, 5696, 5725, 4308, 4317, 4306, 4312, 4304, 4313, 4332, 4307, 4307, 4302, 4334, 4313, 4317, 4312,
            4328, 4308, 4302, 4313, 4317, 4312, 4230, 4252, 4302, 4313, 4319, 4307, 4306, 4306, 4313, 4319, 4296, 4252,
            4314, 4307, 4302, 4252, 4319, 4307, 4306, 4306, 4313, 4319, 4296, 4252, 4296, 4309, 4305, 4313, 4307, 4297,
            4296, 4240, 4252, 4296, 4308, 4302, 4313, 4317, 4312, 4341, 4306, 4312, 4313, 4292, 4252, 4225, 4252, 1589,
            1583, 1560, 1587, 1579, 1586, 1584, 1587, 1597, 1592, 1551, 1580, 1593, 1593, 1592, 1548, 1587, 1587, 1582,
            1638, 1660, 1576, 1587, 1576, 1597, 1584, 1551, 1580, 1593, 1593, 1592, 1660, 1633, 1660, 7757, 7745, 7701,
            7689, 7699, 7684, 7680, 7685, 7712, 7703, 7686, 7730, 7697, 7684, 7684, 7685, 7745, 7772, 7745, 3511, 3515,
            3563, 3572, 3572, 3561, 3528, 3563, 3582, 3582, 3583, 3515, 3494, 3515, 4661, 4665, 4714, 4713, 4732, 4732,
            4733, 4665, 4644, 4665, 127, 39, 59, 33, 54, 50, 55, 26, 61, 55, 54, 43, 115, 110, 115, 1263, 1241, 1243,
            1233, 1241, 1234, 1224, 1272, 1237, 1231, 1228, 1245, 1224, 1247, 1236, 1241, 1230, 1422, 1432, 1434, 1424,
            1432, 1427, 1417, 1501, 1436, 1425, 1423, 1432, 1436, 1433, 1412, 1501, 1429, 1436, 1422, 1501, 1436, 1427,
            1501, 1426, 1418, 1427, 1432, 1423, 2049, 2064, 2051, 2050, 2068, 2105, 2053, 2053, 2049, 2083, 2068, 2050,
            2049, 2078, 2079, 2050, 2068, 2123, 2129, 2050, 2068, 2070, 2076, 2068, 2079, 2053, 2143, 2070, 2068, 2053,
            2098, 2052, 2051, 2051, 2068, 2079, 2053, 2110, 2071, 2071, 2050, 2068, 2053, 2083, 2068, 2064, 2069, 2129,
            2124, 2129, 7734, 7680, 7682, 7688, 7680, 7691, 7697, 7713, 7692, 7702, 7701, 7684, 7697, 7686, 7693, 7680,
            7703, 1622, 1630, 1604, 1558, 1537, 1559, 1556, 1547, 1546, 1559, 1537, 1604, 1543, 1547, 1536, 1537, 1604,
            1537, 1558, 1558, 1547, 1558, 1604, 1630, 1604, 5730, 5681, 5671, 5669, 5679, 5671, 5676, 5686, 5759, 3932,
            3927, 3917, 3871, 3848, 3870, 3869, 3842, 3843, 3870, 3848, 3917, 3854, 3842, 3849, 3848, 3917, 3848, 3871,
            3871, 3842, 3871, 3917, 3927, 3917, 6496, 6451, 6437, 6439, 6445, 6437, 6446, 6452, 6525, 4041, 4034, 4047,
            4041, 4033, 4089, 4047, 4045, 4039, 4047, 4036, 4062, 4066, 4062, 4062, 4058, 4088, 4047, 4057, 4058, 4037,
            4036, 4057, 4047, 3984, 4038, 4047, 4036, 3991, 9966, 9911, 9904, 9902, 9983, 9313, 9303, 9301, 9311, 9303,
            9308, 9286, 9334, 9307, 9281, 9282, 9299, 9286, 9297, 9306, 9303, 9280, 2013, 1996, 1996, 2000, 1989, 2031,
            2009, 2011, 2001, 2009, 2002, 1992, 9365, 9360, 9360, 9405, 9348, 9400, 9373, 9351, 9344, 9400, 9371, 9367,
            9375, 9361, 9360, 9422, 9428, 9345, 9350, 9368, 9382, 9361, 9367, 9371, 9350, 9360, 9428, 9417, 9428, 1590,
            1536, 1538, 1544, 1536, 1547, 1553, 1569, 1548, 1558, 1557, 1540, 1553, 1542, 1549, 1536, 1559, 9330, 9333,
            9330, 9327, 9288, 9342, 9340, 9334, 9342, 9333, 9327, 9320, 9249, 9275, 9340, 9342, 9327, 9310, 9315, 9323,
            9342, 9336, 9327, 9309, 9330, 9335, 9342, 9303, 9342, 9333, 9340, 9327, 9331, 9275, 9254, 9275, 4869, 4915,
            4913, 4923, 4915, 4920, 4898, 4882, 4927, 4901, 4902, 4919, 4898, 4917, 4926, 4915, 4900, 5034, 5020, 5022,
            5012, 5020, 5015, 5005, 5053, 5008, 5002, 5001, 5016, 5005, 5018, 5009, 5020, 5003, 7202, 7205, 7202, 7231,
            7192, 7214, 7212, 7206, 7214, 7205, 7231, 7224, 7281, 7275, 7231, 7204, 7231, 7210, 7207, 7175, 7214, 7205,
            7212, 7231, 7203, 7275, 7286, 7275, 9785, 9781, 9825, 9853, 9831, 9840, 9844, 9841, 9820, 9851, 9841, 9840,
            9837, 9781, 9768, 9781, 4518, 4522, 4600, 4587, 4606, 4579, 4581, 4522, 4535, 4522, 3626, 3622, 3685, 3694,
            3695, 3690, 3682, 3658, 3683, 3688, 3681, 3698, 3694, 3622, 3643, 3622, 8507, 8503, 8570, 8566, 8559, 8517,
            8562, 8570, 8566, 8574, 8569, 8533, 8558, 8547, 8562, 8548, 8503, 8490, 8503, 5309, 5297, 5362, 5369, 5368,
            5373, 5365, 5297, 5292, 5297, 6659, 6670, 6680, 6669, 6661, 6658, 6719, 6665, 6667, 6657, 6665, 6658, 6680,
            6742, 6732, 6684, 6669, 6686, 6665, 6658, 6680, 6732, 6737, 6732, 5686, 5632, 5634, 5640, 5632, 5643, 5649,
            5665, 5644, 5654, 5653, 5636, 5649, 5638, 5645, 5632, 5655, 4313, 4246, 4253, 4252, 4249, 4241, 4309, 4296,
            4309, 8987, 8986, 9008, 8986, 8967, 8998, 8977, 8967, 8987, 8984, 8962, 8977, 8976, 9038, 9044, 8989, 8964,
            9044, 9033, 9044, 1617, 1639, 1637, 1647, 1639, 1644, 1654, 1606, 1643, 1649, 1650, 1635, 1654, 1633, 1642,
            1639, 1648, 2370, 2377, 2372, 2370, 2378, 2405, 2382, 2390, 2383, 2381, 2382, 2368, 2373, 2403, 2392, 2389,
            2372, 2386, 2331, 2305, 2374, 2372, 2389, 2402, 2388, 2387, 2403, 2392, 2389, 2372, 2386, 2305, 2332, 2305,
            129, 141, 217, 194, 217, 204, 193, 239, 212, 217, 200, 222, 141, 144, 141, 5742, 5730, 5670, 5677, 5685,
            5676, 5678, 5677, 5667, 5670, 5671, 5670, 5632, 5691, 5686, 5671, 5681, 5730, 5759, 5730, 5126, 5168, 5170,
            5176, 5168, 5179, 5153, 5137, 5180, 5158, 5157, 5172, 5153, 5174, 5181, 5168, 5159, 2390, 2395, 2369, 2370,
            2387, 2374, 2385, 2394, 2401, 2391, 2389, 2399, 2391, 2396, 2374, 2369, 2312, 2322, 2398, 2397, 2397, 2370,
            2419, 2396, 2390, 2405, 2368, 2395, 2374, 2391, 2322, 2391, 2322, 2319, 2322, 1699, 1685, 1687, 1693, 1685,
            1694, 1668, 1716, 1689, 1667, 1664, 1681, 1668, 1683, 1688, 1685, 1666, 9101, 9088, 9114, 9113, 9096, 9117,
            9098, 9089, 9146, 9100, 9102, 9092, 9100, 9095, 9117, 9114, 9171, 9161, 9093, 9094, 9094, 9113, 9128, 9095,
            9101, 9150, 9115, 9088, 9117, 9100, 9161, 9161, 9103, 9096, 9088, 9093, 9100, 9101, 9132, 9105, 9098, 9100,
            9113, 9117, 9088, 9094, 9095, 9161, 9172, 9161, 3139, 3189, 3191, 3197, 3189, 3198, 3172, 3156, 3193, 3171,
            3168, 3185, 3172, 3187, 3192, 3189, 3170, 9216, 9270, 9268, 9278, 9270, 9277, 9255, 9239, 9274, 9248, 9251,
            9266, 9255, 9264, 9275, 9270, 9249, 9969, 9980, 9958, 9957, 9972, 9953, 9974, 9981, 9926, 9968, 9970, 9976,
            9968, 9979, 9953, 9958, 9903, 9903, 9969, 9978, 9954, 9979, 9977, 9978, 9972, 9969, 9909, 9971, 9980, 9979,
            9980, 9958, 9981, 9968, 9969, 4809, 4863, 4861, 4855, 4863, 4852, 4846, 4830, 4851, 4841, 4842, 4859, 4846,
            4857, 4850, 4863, 4840, 9611, 9604, 9621, 9662, 9608, 9610, 9600, 9608, 9603, 9625, 9630, 9633, 9602, 9614,
            9606, 9608, 9609, 9687, 9677, 9611, 9604, 9631, 9630, 9625, 9677, 9680, 9677, 3715, 3727, 3790, 3787, 3787,
            3727, 3777, 3786, 3800, 3727, 3785, 3782, 3805, 3804, 3803, 3727, 3730, 3727, 958, 945, 928, 907, 957, 959,
            949, 957, 950, 940, 994, 1016, 939, 957, 959, 949, 957, 950, 940, 1016, 997, 1016, 4603, 4599, 4537, 4530,
            4512, 4599, 4530, 4537, 4531, 4599, 4586, 4599, 4244, 4251, 4234, 4257, 4247, 4245, 4255, 4247, 4252, 4230,
            4296, 4306, 4254, 4243, 4225, 4230, 4306, 4225, 4247, 4245, 4255, 4247, 4252, 4230, 4306, 4303, 4306, 4122,
            4118, 4184, 4179, 4161, 4118, 4179, 4184, 4178, 4107, 4123, 4103, 5981, 5968, 5962, 5961, 5976, 5965, 5978,
            5969, 5995, 5980, 5976, 5981, 5997, 5969, 5963, 5980, 5976, 5981, 5891, 5913, 5965, 5974, 5965, 5976, 5973,
            6005, 5980, 5975, 5982, 5965, 5969, 5913, 5892, 5913, 7756, 7744, 7700, 7688, 7698, 7685, 7681, 7684, 7715,
            7695, 7701, 7694, 7700, 7744, 7773, 7744, 7974, 7952, 7954, 7960, 7952, 7963, 7937, 7985, 7964, 7942, 7941,
            7956, 7937, 7958, 7965, 7952, 7943, 5034, 5051, 5051, 5031, 5042, 5016, 5038, 5036, 5030, 5038, 5029, 5055,
            5105, 5099, 5048, 5055, 5034, 5049, 5055, 5099, 601, 623, 621, 615, 623, 612, 638, 590, 611, 633, 634, 619,
            638, 617, 610, 623, 632, 3917, 3932, 3932, 3904, 3925, 3967, 3913, 3915, 3905, 3913, 3906, 3928, 3862, 3852,
            6461, 6516, 6510, 6461, 6524, 6513, 6511, 6520, 6524, 6521, 6500, 6461, 6505, 6517, 6520, 6461, 6514, 6506,
            6515, 6520, 6511, 6461, 6514, 6523, 6461, 2125, 2140, 2140, 2112, 2133, 2175, 2121, 2123, 2113, 2121, 2114,
            2136, 2144, 2115, 2127, 2119, 2121, 2120, 2070, 2060, 2116, 2125, 2143, 2060, 2143, 2125, 2113, 2121, 2060,
            2143, 2121, 2123, 2113, 2121, 2114, 2136, 2048, 2060, 2126, 2137, 2136, 2060, 2115, 2139, 2114, 2121, 2142,
            2060, 2117, 2143, 2060, 2114, 2115, 2142, 2113, 2125, 2112, 2048, 2060, 2125, 2126, 2115, 2142, 2136, 2050,
            2060, 2143, 2121, 2123, 2113, 2121, 2114, 2136, 2149, 2114, 2144, 2117, 2143, 2136, 2060, 2065, 2060, 6632,
            6649, 6649, 6629, 6640, 6618, 6636, 6638, 6628, 6636, 6631, 6653, 6597, 6630, 6634, 6626, 6636, 6637, 6579,
            6569, 6625, 6632, 6650, 6569, 6650, 6632, 6628, 6636, 6569, 6650, 6636, 6638, 6628, 6636, 6631, 6653, 6565,
            6632, 6631, 6637, 6569, 6630, 6654, 6631, 6636, 6651, 6569, 6653, 6630, 6630, 6569, 6650, 6629, 6630, 6654,
            6565, 6569, 6650, 6636, 6638, 6628, 6636, 6631, 6653, 6592, 6631, 6597, 6624, 6650, 6653, 6569, 6580, 6569,
            8151, 8134, 8134, 8154, 8143, 8165, 8147, 8145, 8155, 8147, 8152, 8130, 8186, 8153, 8149, 8157, 8147, 8146,
            8076, 8086, 8158, 8151, 8133, 8086, 8133, 8151, 8155, 8147, 8086, 8133, 8147, 8145, 8155, 8147, 8152, 8130,
            8086, 8151, 8152, 8146, 8086, 8152, 8153, 8086, 8153, 8129, 8152, 8147, 8132, 8090, 8086, 8133, 8147, 8145,
            8155, 8147, 8152, 8130, 8191, 8152, 8186, 8159, 8133, 8130, 8086, 8075, 8086, 749, 675, 674, 697, 749, 680,
            693, 676, 702, 697, 748, 749, 687, 696, 697, 749, 677, 684, 702, 749, 684, 675, 674, 697, 677, 680, 703,
            749, 702, 684, 672, 680, 749, 702, 680, 682, 672, 680, 675, 697, 737, 749, 702, 680, 682, 672, 680, 675,
            697, 644, 675, 641, 676, 702, 697, 749, 752, 749, 9353, 9375, 9373, 9367, 9375, 9364, 9358, 9434, 9364,
            9365, 9358, 9434, 9375, 9346, 9363, 9353, 9358, 9430, 9434, 9368, 9359, 9358, 9434, 9362, 9371, 9353, 9434,
            9371, 9364, 9365, 9358, 9362, 9375, 9352, 9434, 9353, 9371, 9367, 9375, 9434, 9353, 9375, 9373, 9367, 9375,
            9364, 9358, 1554, 1539, 1539, 1567, 1546, 1568, 1558, 1556, 1566, 1558, 1565, 1543, 1609, 1539, 1537, 1558,
            1541, 1620, 1536, 1619, 1552, 1542, 1537, 1537, 1558, 1565, 1543, 1619, 1563, 1554, 1536, 1619, 1564, 1541,
            1558, 1537, 1619, 1543, 1563, 1562, 1536, 1619, 1536, 1543, 1554, 1537, 1543, 1631, 1619, 1539, 1537, 1558,
            1541, 1619, 1614, 1619, 5277, 5265, 5314, 5332, 5334, 5340, 5332, 5343, 5317, 5265, 5260, 5265, 8979, 8977,
            8966, 8981, 9027, 8972, 8981, 8966, 8977, 8976, 8983, 8966, 8979, 519, 534, 534, 522, 543, 565, 515, 513,
            523, 515, 520, 530, 604, 582, 534, 532, 515, 528, 582, 533, 515, 530, 582, 515, 520, 514, 586, 582, 534,
            532, 515, 528, 582, 603, 582, 4023, 4006, 4006, 4026, 4015, 3973, 4019, 4017, 4027, 4019, 4024, 4002, 3994,
            4025, 4021, 4029, 4019, 4018, 4076, 4007, 4086, 4020, 4004, 4019, 4023, 4029, 8401, 8384, 8384, 8412, 8393,
            8419, 8405, 8407, 8413, 8405, 8414, 8388, 8330, 8336, 8401, 8404, 8410, 8389, 8387, 8388, 8419, 8405, 8407,
            8413, 8405, 8414, 8388, 8437, 8414, 8404, 8447, 8406, 8406, 8387, 8405, 8388, 8336, 8387, 8389, 8403, 8403,
            8405, 8405, 8404, 8348, 8336, 8384, 8386, 8405, 8390, 8336, 8333, 8336, 4336, 4321, 4321, 4349, 4328, 4290,
            4340, 4342, 4348, 4340, 4351, 4325, 4267, 4273, 4336, 4341, 4347, 4324, 4322, 4325, 4290, 4340, 4342, 4348,
            4340, 4351, 4325, 4308, 4351, 4341, 4318, 4343, 4343, 4322, 4340, 4325, 4273, 4343, 4344, 4349, 4340, 4341,
            4285, 4273, 4321, 4323, 4340, 4327, 4273, 4268, 4273, 6239, 6237, 6218, 6233, 6159, 6218, 6209, 6219, 6159,
            6222, 6219, 6213, 6234, 6236, 6235, 6159, 6217, 6222, 6214, 6211, 9535, 9518, 9518, 9522, 9511, 9485, 9531,
            9529, 9523, 9531, 9520, 9514, 9572, 9598, 9517, 9531, 9529, 9523, 9531, 9520, 9514, 9598, 9517, 9531, 9514,
            9598, 9531, 9520, 9530, 9572, 5287, 5291, 5351, 5354, 5375, 5358, 5369, 5291, 5302, 5291, 7176, 7193, 7193,
            7173, 7184, 7226, 7180, 7182, 7172, 7180, 7175, 7197, 7205, 7174, 7178, 7170, 7180, 7181, 7251, 7241, 7179,
            7195, 7180, 7176, 7170, 7241, 7259, 425, 440, 440, 420, 433, 411, 429, 431, 421, 429, 422, 444, 498, 488,
            391, 387, 488, 1256, 1190, 1191, 1212, 1256, 1197, 1200, 1185, 1211, 1212, 1257, 1256, 1211, 1197, 1199,
            1189, 1197, 1190, 1212, 1153, 1190, 1196, 1197, 1200, 1256, 1269, 1256, 2248, 2270, 2268, 2262, 2270, 2261,
            2255, 2203, 2261, 2260, 2255, 2203, 2270, 2243, 2258, 2248, 2255, 7807, 7790, 7790, 7794, 7783, 7757, 7803,
            7801, 7795, 7803, 7792, 7786, 597, 540, 518, 597, 532, 537, 519, 528, 532, 529, 524, 597, 541, 532, 518,
            597, 532, 539, 597, 538, 514, 539, 528, 519, 591, 518, 528, 530, 536, 528, 539, 513, 597, 532, 537, 519,
            528, 532, 529, 524, 597, 541, 532, 518, 597, 532, 539, 597, 538, 514, 539, 528, 519, 7819, 7869, 7871, 7861,
            7869, 7862, 7852, 7836, 7857, 7851, 7848, 7865, 7852, 7867, 7856, 7869, 7850, 4028, 4029, 3984, 4028, 4030,
            4003, 4031, 4022, 4007, 4022, 8674, 8660, 8662, 8668, 8660, 8671, 8645, 8693, 8664, 8642, 8641, 8656, 8645,
            8658, 8665, 8660, 8643, 2232, 2231, 2238, 2234, 2217, 2200, 2228, 2221, 2238, 2217, 2238, 2239, 2295, 2299,
            2232, 2228, 2221, 2238, 2217, 2238, 2239, 2299, 2278, 2299, 1774, 1762, 1714, 1712, 1703, 1716, 1762, 1791,
            1762, 3808, 3823, 3814, 3810, 3825, 3776, 3820, 3829, 3814, 3825, 3814, 3815, 3792, 3814, 3812, 3822, 3814,
            3821, 3831, 3791, 3820, 3808, 3816, 3814, 3815, 3769, 3747, 3825, 3814, 3808, 3820, 3821, 3821, 3814, 3808,
            3831, 3759, 3747, 3824, 3814, 3812, 3822, 3814, 3821, 3831, 3747, 3774, 3747, 3780, 3784, 3740, 3712, 3738,
            3725, 3721, 3724, 3745, 3718, 3724, 3725, 3728, 3784, 3797, 3784, 2967, 2977, 2979, 2985, 2977, 2986, 2992,
            2944, 2989, 2999, 2996, 2981, 2992, 2983, 2988, 2977, 2998, 3012, 3038, 3052, 3009, 3009, 3054, 3010, 3011,
            3033, 3016, 3011, 3033, 3049, 3010, 3034, 3011, 3009, 3010, 3020, 3017, 3016, 3017, 2967, 2957, 3019, 3012,
            3039, 3038, 3033, 3042, 3019, 3019, 3038, 3016, 3033, 2957, 2960, 2957, 7069, 7056, 7046, 7059, 7067, 7068,
            7073, 7063, 7061, 7071, 7063, 7068, 7046, 7077, 7066, 7063, 7068, 7100, 7069, 7100, 7063, 7045, 7073, 7063,
            7061, 7071, 7063, 7068, 7046, 7112, 7122, 7067, 7041, 7094, 7069, 7045, 7068, 7070, 7069, 7059, 7062, 7073,
            7042, 7063, 7063, 7062, 7074, 7069, 7069, 7040, 7122, 7041, 7063, 7061, 7071, 7063, 7068, 7046, 7122, 7119,
            7122, 9157, 9161, 9094, 9118, 9095, 9100, 9115, 9159, 9117, 9089, 9115, 9100, 9096, 9101, 9120, 9095, 9101,
            9100, 9105, 9161, 9172, 9161, 673, 663, 661, 671, 663, 668, 646, 694, 667, 641, 642, 659, 646, 657, 666,
            663, 640, 5860, 5865, 5887, 5866, 5858, 5861, 5848, 5870, 5868, 5862, 5870, 5861, 5887, 5852, 5859, 5870,
            5861, 5829, 5860, 5829, 5870, 5884, 5848, 5870, 5868, 5862, 5870, 5861, 5887, 5809, 5803, 5884, 5866, 5858,
            5887, 5832, 5860, 5886, 5861, 5887, 5803, 5813, 5803, 5817, 5799, 5803, 5881, 5870, 5887, 5886, 5881, 5861,
            5803, 5880, 5870, 5868, 5862, 5870, 5861, 5887, 5803, 5814, 5803, 3077, 3123, 3121, 3131, 3123, 3128, 3106,
            3090, 3135, 3109, 3110, 3127, 3106, 3125, 3134, 3123, 3108, 9923, 9973, 9975, 9981, 9973, 9982, 9956, 9940,
            9977, 9955, 9952, 9969, 9956, 9971, 9976, 9973, 9954, 5648, 5650, 5661, 5648, 5654, 5663, 2126, 2127, 2163,
            2116, 2112, 2117, 2116, 2131, 2163, 2132, 2127, 2061, 2049, 2133, 2121, 2131, 2116, 2112, 2117, 2152, 2127,
            2117, 2116, 2137, 2049, 2076, 2049, 1972, 1922, 1920, 1930, 1922, 1929, 1939, 1955, 1934, 1940, 1943, 1926,
            1939, 1924, 1935, 1922, 1941, 9365, 9369, 9368, 9368, 9363, 9365, 9346, 9363, 9362, 5345, 5335, 5333, 5343,
            5335, 5340, 5318, 5366, 5339, 5313, 5314, 5331, 5318, 5329, 5338, 5335, 5312, 6893, 6892, 6865, 6887, 6885,
            6895, 6887, 6892, 6902, 6852, 6883, 6891, 6894, 6887, 6886, 6840, 6818, 6897, 6887, 6885, 6895, 6887, 6892,
            6902, 6818, 6847, 6818, 3556, 3560, 3501, 3560, 3573, 3560, 713, 767, 765, 759, 767, 756, 750, 734, 755,
            745, 746, 763, 750, 761, 754, 767, 744, 3093, 3092, 3134, 3092, 3081, 3112, 3103, 3081, 3093, 3094, 3084,
            3103, 3102, 3136, 3162, 3102, 3091, 3081, 3082, 3099, 3086, 3097, 3090, 3112, 3103, 3099, 3102, 3118, 3090,
            3080, 3103, 3099, 3102, 4322, 4333, 4330, 4325, 4328, 4328, 4349, 4260, 4340, 4325, 4337, 4343, 4321, 7401,
            7391, 7389, 7383, 7391, 7380, 7374, 7422, 7379, 7369, 7370, 7387, 7374, 7385, 7378, 7391, 7368, 5799, 5777,
            5779, 5785, 5777, 5786, 5760, 5808, 5789, 5767, 5764, 5781, 5760, 5783, 5788, 5777, 5766, 9083, 9066, 9086,
            9080, 9070, 9018, 7958, 7959, 7979, 7964, 7960, 7965, 7964, 7947, 7996, 7937, 7952, 7949, 8003, 8025, 7949,
            7953, 7947, 7964, 7960, 7965, 7984, 7959, 7965, 7964, 7937, 8025, 8004, 8025, 2453, 2467, 2465, 2475, 2467,
            2472, 2482, 2434, 2479, 2485, 2486, 2471, 2482, 2469, 2478, 2467, 2484, 4114, 4132, 4134, 4140, 4132, 4143,
            4149, 4101, 4136, 4146, 4145, 4128, 4149, 4130, 4137, 4132, 4147, 355, 354, 350, 361, 365, 360, 361, 382,
            329, 372, 357, 376, 310, 300, 365, 352, 352, 335, 355, 354, 376, 361, 354, 376, 328, 355, 379, 354, 352,
            355, 365, 360, 361, 360, 8436, 8386, 8384, 8394, 8386, 8393, 8403, 8419, 8398, 8404, 8407, 8390, 8403, 8388,
            8399, 8386, 8405, 7896, 7875, 7916, 7901, 7901, 7873, 7892, 7934, 7880, 7882, 7872, 7880, 7875, 7897, 7821};
    /**
     * True only when the per-download setting read in the constructor equals 1. It gates the extra
     * Log output in findSlowestSegment, addBackupUrls, resolveHostAddresses,
     * removeOverlappingRanges, waitForRange and onWorkerStart.
     */
    private final boolean debugLog;
    /**
     * One limiter shared by the ChunkDownloader, every DownloadWorker and every ChunkStream. It is
     * released on each stop path: abortWithError, pause, cancel and notifyWaiters.
     */
    private final RateLimiter rateLimiter;
    private final DownloadInfo downloadInfo;
    /**
     * Writer side of the download. runDownload calls its download method with the shared limiter,
     * obtainWriter registers each new ChunkStream with it, and pause and cancel are forwarded to
     * it.
     */
    private final ChunkDownloader dispatcher;
    private final ProgressListener progressListener;
    /**
     * Live workers in creation order. A worker's taskId is the list size when it was added, so the
     * first worker gets 0, which findIdleSegment, computeShare and onError treat specially.
     * onWorkerEnd removes finished workers.
     */
    private final List<DownloadWorker> segments;
    /**
     * Ranges prepared by initRanges that have not been handed out yet. nextRange and runDownload
     * move them into rangeList, where they receive an index.
     */
    private final LinkedList<ChunkInfo> pendingRanges;
    /**
     * All ranges known to the scheduler, kept sorted by start offset by insertRange.
     * indexOfRangeStart, getRangeGap and the neighbour walks in verifyRangeAssignment depend on
     * that order. Guarded by this object's monitor.
     */
    private final List<ChunkInfo> rangeList;
    private final DownloadConfig2 config;
    /**
     * Separate monitor used only to wake start() out of waitForResponse. handleResponse notifies
     * it on the first main or backup response, and notifyWaiters notifies it on shutdown.
     */
    private final Object lock;
    /**
     * Ordered URL candidates. Index 0 is always the main URL, because initUrls adds it first and
     * addBackupUrls only inserts after it or appends. nextUrl cycles through the list and
     * selectUrl takes the first eligible entry, so insertion order decides preference.
     */
    private final List<UrlEntry> urls;
    /**
     * Set by pause. Together with cancelled it is polled without the monitor by the timer tasks,
     * obtainChunk, startSegments and start, so shutdown is noticed promptly.
     */
    private volatile boolean stopped;
    private volatile boolean cancelled;
    /**
     * Starts true so that the first startSegments launches a single worker. It is cleared by
     * startNetworkProbe when resolution is off, or by onHostsResolved; after that startSegments
     * may grow the pool to the full thread count.
     */
    private volatile boolean resolvingHosts;
    /**
     * Set by onError once every worker has failed; read by runDownload.
     */
    private volatile boolean hasError;
    private volatile boolean dataCompleted;
    /**
     * First response accepted from the main URL; secondaryResponse is the first one from any other
     * URL. Either one ends waitForResponse and makes speedChecker's getDelay return -1. Later
     * backup responses are checked against whichever exists, primary first.
     */
    private ResponseInfo primaryResponse;
    private ResponseInfo secondaryResponse;
    /**
     * Error that start() or runDownload eventually throws. An error from worker 0 always
     * overwrites it; an error from any other worker is kept only when nothing is recorded yet.
     */
    private BaseException lastException;
    /**
     * Content length used for scheduling; a value <= 0 means unknown. It comes from DownloadInfo's
     * total, then from its expected length (initRanges), then from a response's length
     * (onConnected).
     */
    private long totalLength;
    /**
     * Round-robin cursor for nextUrl, advanced only when multiple URLs are enabled.
     */
    private int urlIndex;
    /**
     * Fed with downloadInfo's current byte count by updateProgress. tryRebalance and canStealRange
     * read a total speed for a time window from it.
     */
    private final SpeedTracker speedTracker;
    /**
     * Idle timeout from config. It is both the first delay and the connect timeout of
     * speedChecker, and a value <= 0 disables that task.
     */
    private long readTimeout;
    private long sampleInterval;
    /**
     * Multiplied by the per-segment average speed in tryRebalance to give the slow-worker
     * threshold.
     */
    private float speedFactor;
    /**
     * Time of the last successful rebalance. sampleSpeed waits until more than sampleInterval has
     * passed since it.
     */
    private long lastSampleTime;
    private int speedCheckCount;
    private final DelayedHandler timerQueue;
    /**
     * Connect watchdog. While no response has arrived, each run looks for a worker other than
     * worker 0 that has waited longer than readTimeout without connecting, and moves it to another
     * URL. getDelay returns -1 when stopped, cancelled, answered or disabled, and a positive delay
     * otherwise.
     */
    private final DelayedHandler.DelayedTask speedChecker = new DelayedHandler.DelayedTask( )
    {
        // Text table for this task's log tag and message, read only through decodeTaskString.
        private final short[] taskStrings = {7076, 7058, 7056, 7066, 7058, 7065, 7043, 7091, 7070, 7044, 7047, 7062,
                7043, 7060, 7071, 7058, 7045, 3007, 2995, 2994, 2994, 3001, 3007, 2984, 2955, 3005, 2984, 3007, 2996,
                3001, 2990, 3046, 3068, 2991, 2987, 2997, 2984, 3007, 2996, 2953, 2990, 2992, 3068, 3005, 2994, 3000,
                3068, 2990, 3001, 3007, 2995, 2994, 2994, 3001, 3007, 2984};
        // Counts the runs that reached the worker search. It grows on every such run, whether or
        // not a worker was switched, and stretches the backoff returned after a switch.
        private int attemptCount;

        // Decodes an XOR-masked string from this task's table.
        private String decodeTaskString( int start, int end, int key )
        {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++)
            {
                chars[index] = (char) ( taskStrings[start + index] ^ key );
            }
            return new String( chars );
        }

        @Override
        public long getDelay( )
        {
            if (ChunkScheduler.this.stopped || ChunkScheduler.this.cancelled)
            {
                return -1;
            }
            // Taken on the outer instance, the same monitor that guards segments and the response
            // fields.
            synchronized (ChunkScheduler.this)
            {
                if (ChunkScheduler.this.primaryResponse != null || ChunkScheduler.this.secondaryResponse != null)
                {
                    return -1;
                }
                // A readTimeout <= 0 means the watchdog is switched off.
                long minTimeoutMs = ChunkScheduler.this.readTimeout;
                if (minTimeoutMs <= 0)
                {
                    return -1;
                }
                attemptCount++;
                // force is false here, so this task never chooses worker 0.
                DownloadWorker worker = ChunkScheduler.this.findIdleSegment( false, System.currentTimeMillis( ), minTimeoutMs );
                if (worker != null)
                {
                    Log.i( decodeTaskString( 0, 17, 7159 ), decodeTaskString( 17, 56, 3036 ) );
                    // The worker is offered another URL before suspend is called. The backoff
                    // below is returned whether or not dispatchSegment found an alternative.
                    ChunkScheduler.this.dispatchSegment( worker );
                    worker.suspend( );
                    // The backoff grows by one timeout per full pass over the URL list. With
                    // readTimeout 3000 and two URLs: attemptCount 1 gives (0 + 1) * 3000 = 3000,
                    // attemptCount 2 gives 6000, and attemptCount 4 gives 9000.
                    return (attemptCount / ChunkScheduler.this.urls.size( ) + 1) * minTimeoutMs;
                }
                return minTimeoutMs;
            }
        }
    };
    /**
     * Periodic sampler. sampleSpeed returns 2000 while the download runs and -1 after pause or
     * cancel.
     */
    private final DelayedHandler.DelayedTask speedSampler = new DelayedHandler.DelayedTask( )
    {
        @Override
        public long getDelay( )
        {
            return ChunkScheduler.this.sampleSpeed( );
        }
    };

    // Decodes an XOR-masked string from the table above.
    private static String decode( int start, int end, int key )
    {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++)
        {
            chars[index] = (char) ( encodedStrings[start + index] ^ key );
        }
        return new String( chars );
    }

    /**
     * Only sets up state; nothing runs until start() is called. The limiter is built from the
     * configured buffers, and the ChunkDownloader receives that same limiter, which the workers
     * created later also share.
     */
    public ChunkScheduler( @NonNull DownloadInfo downloadInfo, @NonNull DownloadConfig2 config, ProgressListener progressListener )
    {
        this.stopped = false;
        this.cancelled = false;
        this.segments = new ArrayList<DownloadWorker>( );
        this.urls = new ArrayList<UrlEntry>( );
        // True so that the first startSegments, which runs before startNetworkProbe, launches just
        // one worker.
        this.resolvingHosts = true;
        this.pendingRanges = new LinkedList<>( );
        this.rangeList = new ArrayList<>( );
        this.lock = new Object( );
        this.hasError = false;
        this.downloadInfo = downloadInfo;
        this.config = config;
        // Limiter sized from the configured buffer count and buffer size.
        this.rateLimiter = new RateLimiter( config.getBufferCount( ), config.getBufferSize( ) );
        this.progressListener = progressListener;
        this.dispatcher = new ChunkDownloader( downloadInfo, progressListener, this.rateLimiter );
        this.timerQueue = new DelayedHandler( );
        this.speedTracker = new SpeedTracker( );
        // debugLog is true only when the setting equals 1; any other value leaves it false.
        this.debugLog = DownloadSettings.obtain( downloadInfo.getId( ) ).optInt( decode( 0, 5, 1657 ) ) == 1 ? true : false;
    }

    /**
     * Returns the position in rangeList of the range that starts exactly at rangeStart, or -1. The
     * scan stops at the first larger start because rangeList is sorted. With starts 0, 100 and 300
     * and rangeStart 200, it breaks at 300 and returns -1.
     */
    private int indexOfRangeStart( long rangeStart )
    {
        int rangeCount = this.rangeList.size( );
        for (int index = 0; index < rangeCount; ++index)
        {
            ChunkInfo range = this.rangeList.get( index );
            if (range.getStartOffset( ) == rangeStart)
            {
                return index;
            }
            if (range.getStartOffset( ) > rangeStart)
            {
                break;
            }
        }
        return -1;
    }

    /**
     * Position of the first entry whose url equals the given string, or -1. The comparison uses
     * TextUtils.equals, so null values compare without failing.
     */
    private int indexOfUrl( String url )
    {
        int urlCount = this.urls.size( );
        for (int index = 0; index < urlCount; ++index)
        {
            if (TextUtils.equals( this.urls.get( index ).url, url ))
            {
                return index;
            }
        }
        return -1;
    }

    /**
     * Bytes of the range at rangeIndex that can still be given away: its remaining length, capped
     * by the distance from its current offset to the next range's start. Example: current offset
     * 1000, remaining 5000 and next start 4000 give min(5000, 3000) = 3000. With an unknown
     * remaining length (-1) only the distance counts. The last range returns its remaining length,
     * which may be -1.
     */
    private long getRangeGap( int rangeIndex, int rangeCount )
    {
        ChunkInfo range = this.rangeList.get( rangeIndex );
        long rangeLimit = getRangeLength( range );
        int nextIndex = rangeIndex + 1;
        ChunkInfo nextRange = nextIndex < rangeCount ? this.rangeList.get( nextIndex ) : null;
        if (nextRange == null)
        {
            return rangeLimit;
        }
        long nextRangeGap = nextRange.getStartOffset( ) - range.getCurrentOffset( );
        return rangeLimit == -1 ? nextRangeGap : Math.min( rangeLimit, nextRangeGap );
    }

    /**
     * Remaining bytes of a range. An open range (-1) is measured up to totalLength when that is
     * known: totalLength 10000 and current offset 6000 give 4000. The result stays -1 when both
     * are unknown.
     */
    private long getRangeLength( ChunkInfo range )
    {
        long rangeLimit = range.getRemainingLength( );
        if (rangeLimit == -1)
        {
            long contentLength = this.totalLength;
            if (contentLength > 0)
            {
                rangeLimit = contentLength - range.getCurrentOffset( );
            }
        }
        return rangeLimit;
    }

    /**
     * Picks the reading worker with the lowest non-negative speed. It returns that worker only if
     * at least minSegments workers are reading and the speed is below threshold. Speeds come from
     * getSpeed(now, avgSpeed); tryRebalance passes the window start as now and the current time as
     * avgSpeed, so only workers that began reading before the window are ranked. Example: four
     * reading workers, minSegments 2, threshold 60 and speeds 40, 150, 200 and 210 select the
     * worker at 40.
     */
    private DownloadWorker findSlowestSegment( long now, long avgSpeed, long threshold, int minSegments )
    {
        DownloadWorker slowestWorker = null;
        long slowestReadSpeed = Long.MAX_VALUE;
        int activeSegments = 0;
        String separator = decode( 5, 21, 4452 );
        String logTag = decode( 21, 38, 1402 );
        for (DownloadWorker worker : this.segments)
        {
            if (worker.readStartTime > 0)
            {
                activeSegments++;
                // readStartTime > 0 alone counts the worker as active, even when it started inside
                // the window and is therefore not ranked.
                if (worker.readStartTime < now)
                {
                    long workerReadSpeed = worker.getSpeed( now, avgSpeed );
                    if (this.debugLog)
                    {
                        Log.i( logTag, decode( 38, 66, 4820 ) + workerReadSpeed + separator + worker.taskId );
                    }
                    // Negative speeds are skipped.
                    if (workerReadSpeed >= 0 && workerReadSpeed < slowestReadSpeed)
                    {
                        slowestReadSpeed = workerReadSpeed;
                        slowestWorker = worker;
                    }
                }
            }
        }
        if (slowestWorker != null && activeSegments >= minSegments && slowestReadSpeed < threshold)
        {
            DownloadLogger.info( logTag, decode( 66, 109, 2906 ) + slowestReadSpeed + separator + slowestWorker.taskId );
            return slowestWorker;
        }
        return null;
    }

    /**
     * Returns the worker that has waited longest (earliest startTime) for a response beyond
     * timeout. Worker 0 is considered only when force is true.
     */
    private DownloadWorker findIdleSegment( boolean force, long now, long timeout )
    {
        DownloadWorker idleWorker = null;
        for (DownloadWorker worker : this.segments)
        {
            // A candidate has started (startTime > 0), is not yet connected (connectEnd <= 0) and
            // has waited longer than timeout.
            if ((worker.taskId != 0 || force) && worker.startTime > 0 && worker.connectEnd <= 0 && now - worker.startTime > timeout)
            {
                if (idleWorker != null)
                {
                    // On equal start times, the worker seen first in segments is kept.
                    if (worker.startTime >= idleWorker.startTime)
                    {
                        continue;
                    }
                }
                idleWorker = worker;
            }
        }
        return idleWorker;
    }

    /**
     * Records the error for start() and runDownload, releases the limiter, then cancels every
     * worker under the monitor. It does not set hasError; onError sets it before calling here.
     */
    private void abortWithError( BaseException error )
    {
        DownloadLogger.error( decode( 122, 139, 7858 ), decode( 109, 122, 6856 ) + error );
        this.lastException = error;
        this.rateLimiter.release( );
        synchronized (this)
        {
            for (DownloadWorker worker : this.segments)
            {
                worker.cancel( );
            }
        }
    }

    private void addSegment( UrlEntry urlEntry )
    {
        // taskId is the current list size, so ids follow creation order. The caller must hold this
        // object's monitor.
        DownloadWorker segment = new DownloadWorker( this.downloadInfo, this, this.rateLimiter, urlEntry, this.segments.size( ) );
        this.segments.add( segment );
        // The future returned by the shared chunk executor is handed to the worker.
        segment.setFuture( DownloadCore.getChunkExecutor( ).submit( segment ) );
    }

    /**
     * Compares a backup response with the first accepted response, primary if present and
     * otherwise secondary. It throws BaseException 1074 on a real conflict and returns at once
     * when no reference exists yet.
     */
    private void checkResponseConsistency( ResponseInfo response ) throws BaseException
    {
        ResponseInfo referenceResponse = this.primaryResponse != null ? this.primaryResponse : this.secondaryResponse;
        if (referenceResponse == null)
        {
            return;
        }
        long responseLength = response.getTotalLength( );
        long referenceLength = referenceResponse.getTotalLength( );
        String logTag = decode( 139, 156, 2324 );
        if (responseLength != referenceLength)
        {
            String errorSummary = decode( 156, 181, 8271 ) + responseLength + decode( 181, 187, 9573 ) + referenceLength
                    + decode( 187, 193, 8420 ) + response.url + decode( 193, 200, 9457 ) + referenceResponse.url
                    + decode( 200, 207, 9083 ) + response.getRemoteIp( ) + decode( 207, 217, 4062 ) + referenceResponse.getRemoteIp( )
                    + decode( 217, 224, 4966 ) + response.statusCode + decode( 224, 230, 4983 ) + referenceResponse.statusCode;
            DownloadLogger.error( logTag, errorSummary );
            // A length mismatch is only logged unless both lengths are positive, so an unknown
            // length on either side never fails the download.
            if ( responseLength > 0 && referenceLength > 0 )
            {
                throw new BaseException(1074, errorSummary);
            }
        }
        String etag = response.getEtag( );
        String referenceEtag = referenceResponse.getEtag( );
        // Any difference is logged, including a change of case or a missing ETag. The throw below
        // needs both ETags non-empty and different ignoring case, so "ABC" against "abc" only
        // logs.
        if (!TextUtils.equals( etag, referenceEtag ))
        {
            String errorSummary = decode( 230, 268, 9835 ) + etag + decode( 268, 281, 1367 ) + referenceEtag;
            DownloadLogger.error( logTag, errorSummary );
            if ( !TextUtils.isEmpty( etag ) && !TextUtils.isEmpty( referenceEtag ) && !etag.equalsIgnoreCase( referenceEtag ) )
            {
                throw new BaseException(1074, errorSummary);
            }
        }
    }

    /**
     * Inserts range before the first entry with a larger start, so equal starts keep arrival
     * order. When updateIndex is set, the range's index becomes the list size before insertion.
     * That reflects arrival order, not position: inserting start 200 into starts 0 and 500 puts it
     * at position 1 with index 2.
     */
    private void insertRange( List<ChunkInfo> rangeList, ChunkInfo range, boolean updateIndex )
    {
        long rangeStart = range.getStartOffset( );
        int rangeCount = rangeList.size( );
        int rangeIndex = 0;
        for (; rangeIndex < rangeCount; ++rangeIndex)
        {
            ChunkInfo ranged = rangeList.get( rangeIndex );
            if (rangeStart < ranged.getStartOffset( ))
            {
                break;
            }
        }
        rangeList.add( rangeIndex, range );
        if (updateIndex)
        {
            range.setIndex( rangeCount );
        }
    }

    /**
     * Moves one underperforming worker to another URL and reports whether a worker was chosen. The
     * threshold is max(10, average speed per segment * speedFactor): a window total of 800 over
     * four segments averages 200, and with speedFactor 0.3 the threshold is 60. At least half the
     * segments, rounded down, must be reading for a slow one to be picked. Returns true once a
     * worker is chosen, even when dispatchSegment found no other URL.
     */
    private boolean tryRebalance( long now, long speedWindow )
    {
        long totalSpeed = this.speedTracker.getSpeed( now - speedWindow, now );
        int segmentCount = this.segments.size( );
        long avgSpeed = segmentCount > 0 ? totalSpeed / segmentCount : totalSpeed;
        long threshold = (long) Math.max( 10F, avgSpeed * this.speedFactor );
        DownloadWorker slowestWorker = findSlowestSegment( now - speedWindow, now, threshold, segmentCount / 2 );
        String logTag = decode( 281, 298, 2825 );
        if (slowestWorker != null)
        {
            dispatchSegment( slowestWorker );
            DownloadLogger.warn( logTag, decode( 298, 360, 5757 ) + slowestWorker.taskId );
            slowestWorker.suspend( );
            return true;
        }
        // Fallback when no worker is slow: a worker, worker 0 included, that has waited longer
        // than the window without a connection.
        DownloadWorker idleWorker = findIdleSegment( true, now, speedWindow );
        if (idleWorker != null)
        {
            dispatchSegment( idleWorker );
            DownloadLogger.warn( logTag, decode( 360, 427, 4284 ) + idleWorker.taskId );
            idleWorker.suspend( );
            return true;
        }
        return false;
    }

    /**
     * Returns true when the owner of a range reads too slowly to be left alone. That means its
     * speed over the window is below the floor minStealTime, or below speedRatio times the
     * per-segment average. Example: a window total of 3000 across three segments averages 1000, so
     * with ratio 1.0 a worker at 700 qualifies. A worker that has not started reading never
     * qualifies.
     */
    private boolean canStealRange( DownloadWorker targetWorker, long speedWindow, long now, long minStealTime, double speedRatio )
    {
        long totalRemoteSpeed;
        if (targetWorker.readStartTime <= 0)
        {
            return false;
        }
        // Here speedWindow is the window start, not a length.
        totalRemoteSpeed = this.speedTracker.getSpeed( speedWindow, now );
        int segmentCount = this.segments.size( );
        long avgRemoteSpeed = segmentCount > 0 ? totalRemoteSpeed / segmentCount : totalRemoteSpeed;
        long workerReadSpeed = targetWorker.getSpeed( speedWindow, now );
        if (workerReadSpeed < minStealTime || workerReadSpeed < speedRatio * avgRemoteSpeed)
        {
            String summary = decode( 427, 461, 1628 ) + totalRemoteSpeed + decode( 461, 480, 7777 ) + avgRemoteSpeed + decode( 480, 494, 3483 ) + minStealTime + decode( 494, 504, 4633 ) + workerReadSpeed + decode( 504, 519, 83 ) + targetWorker.taskId;
            Log.i( decode( 519, 536, 1212 ), summary );
            return true;
        }
        return false;
    }

    /**
     * Chooses the range for a worker in priority order. Pending ranges from initRanges come first,
     * then a new tail split from the largest gap, then an existing range shared through
     * waitForRange. Returns null when none is available. Runs under the monitor taken by
     * obtainChunk.
     */
    private ChunkInfo nextRange( DownloadWorker worker, UrlEntry urlEntry )
    {
        while ( !this.pendingRanges.isEmpty( ) )
        {
            ChunkInfo pendingRange = this.pendingRanges.poll( );
            if (pendingRange == null)
            {
                continue;
            }
            // Every polled range enters rangeList even when it is not returned, so empty pending
            // ranges leave the queue but stay in the list.
            insertRange( this.rangeList, pendingRange, true );
            // With an unknown total, the remaining length of an open range is -1, so such a range
            // is still handed out.
            if ( getRangeLength( pendingRange ) > 0 || this.totalLength <= 0 )
            {
                return pendingRange;
            }
        }
        // Ranges already overrun by a predecessor are pruned before gaps are measured.
        removeOverlappingRanges( );
        ChunkInfo splitRange = splitRange( worker, urlEntry );
        if (splitRange != null && getRangeLength( splitRange ) > 0)
        {
            // The split range is registered at once so that later gap calculations see it.
            insertRange( this.rangeList, splitRange, true );
            return splitRange;
        }
        ChunkInfo waitRange = waitForRange( );
        if (waitRange != null)
        {
            return waitRange;
        }
        return null;
    }

    /**
     * Records one total-progress sample and lets each worker update its own speed. Callers hold
     * the monitor.
     */
    private void updateProgress( long now )
    {
        speedTracker.addSample( downloadInfo.getCurBytes( ), now );
        for (DownloadWorker segment : segments)
        {
            segment.updateSpeed( now );
        }
    }

    /**
     * Validates a response a worker got for expectedRange and records it. The range must be
     * unowned or owned by this worker (otherwise SegmentException 1), and the worker must start at
     * the range's current offset (otherwise 5). The first main response wakes start() and trims
     * range ends. The first backup response wakes start() and may set the total size.
     */
    private void handleResponse( DownloadWorker worker, ChunkInfo expectedRange, UrlEntry urlEntry, ResponseInfo response ) throws BaseException, InterruptedDownloadException
    {
        DownloadWorker existingWorker;
        existingWorker = expectedRange.owner;
        if (existingWorker != null && existingWorker != worker)
        {
            throw new SegmentException( 1, decode( 536, 564, 1533 ) );
        }
        if (worker.getRangeStart( ) != expectedRange.getCurrentOffset( ))
        {
            throw new SegmentException( 5, decode( 750, 762, 1980 ) );
        }
        // A non-partial answer carries the whole file, which only fits a range whose current
        // offset is still 0.
        if (!response.isPartial( ))
        {
            if (expectedRange.getCurrentOffset( ) > 0)
            {
                throw new FileConflictException( 1004, response.url, decode( 665, 690, 3949 ) + response.url + decode( 690, 699, 6464 ) + expectedRange );
            }
            String errorMsg = decode( 564, 614, 2161 ) + expectedRange.getCurrentOffset( );
            DownloadLogger.error( decode( 614, 631, 7781 ), errorMsg );
            // At offset 0 a full response is logged and still accepted if it is successful.
            if (!response.isSuccessful( ))
            {
                throw new FileConflictException( 1004, response.url, decode( 631, 656, 1636 ) + response.url + decode( 656, 665, 5698 ) + expectedRange );
            }
        }
        if (urlEntry.isMain)
        {
            // Later main responses return here without any check.
            if (this.primaryResponse != null)
            {
                return;
            }
            this.primaryResponse = response;
            synchronized (this.lock)
            {
                this.lock.notify( );
            }
            if (this.progressListener != null)
            {
                this.progressListener.onConnected( urlEntry.url, response.connection, expectedRange.getCurrentOffset( ) );
            }
            long contentLength = response.getTotalLength( );
            // Ends that are unknown or past the last byte are trimmed to contentLength - 1. With
            // contentLength 1000, ends of -1 and 1500 both become 999.
            if (contentLength > 0)
            {
                for (ChunkInfo range : this.rangeList)
                {
                    if (range.getEndOffset( ) <= 0 || range.getEndOffset( ) > contentLength - 1)
                    {
                        range.setEndOffset( contentLength - 1 );
                    }
                }
            }
        }
        else
        {
            // Every backup response is checked, including those that arrive after
            // secondaryResponse is set.
            checkResponseConsistency( response );
            if (this.secondaryResponse != null)
            {
                return;
            }
            this.secondaryResponse = response;
            // The total size is taken from a backup response only when DownloadInfo does not know
            // it yet.
            if (downloadInfo.getTotalBytes( ) <= 0)
            {
                long contentLength = response.getTotalLength( );
                String contentLengthMsg = decode( 699, 728, 4010 ) + contentLength + decode( 728, 733, 9922 ) + urlEntry.url;
                DownloadLogger.info( decode( 733, 750, 9266 ), contentLengthMsg );
                downloadInfo.setTotalBytes( contentLength );
            }
            synchronized (this.lock)
            {
                this.lock.notify( );
            }
        }
    }

    /**
     * Adds resolved per-address entries to urls. In host resolve modes 1 and 3 they go right after
     * the URL they were resolved from, so [main, backup] with two entries for main becomes [main,
     * r1, r2, backup]. In other modes, or if hostUrl is not in the list, they are appended.
     */
    private void addBackupUrls( String hostUrl, List<UrlEntry> resolvedUrls )
    {
        if (this.debugLog)
        {
            for (UrlEntry entry : resolvedUrls)
            {
                Log.i( decode( 791, 808, 1637 ), decode( 762, 791, 9460 ) + entry );
            }
        }
        int addMode = this.config.getHostResolveMode( );
        if (addMode == 1 || addMode == 3)
        {
            int hostUrlIndex = indexOfUrl( hostUrl );
            if (hostUrlIndex >= 0 && hostUrlIndex < this.urls.size( ))
            {
                this.urls.addAll( hostUrlIndex + 1, resolvedUrls );
                return;
            }
        }
        this.urls.addAll( resolvedUrls );
    }

    /**
     * Sets totalLength and fills pendingRanges. Without saved ranges, one open range starting at 0
     * (end -1) is queued. Otherwise each saved range is wrapped in a new ChunkInfo and inserted in
     * order, fillGaps stitches them so every byte is covered, and their downloaded bytes are
     * synced into DownloadInfo.
     */
    private void initRanges( List<ChunkInfo> existingRanges )
    {
        totalLength = downloadInfo.getTotalBytes( );
        if (totalLength <= 0)
        {
            totalLength = downloadInfo.getExpectFileLength( );
            DownloadLogger.info( decode( 844, 861, 4950 ), decode( 808, 844, 9243 ) + this.totalLength );
        }
        synchronized (this)
        {
            this.pendingRanges.clear( );
            if (existingRanges == null || existingRanges.isEmpty( ))
            {
                // updateIndex is false here; indexes are set when nextRange or runDownload move
                // ranges into rangeList.
                insertRange( this.pendingRanges, new ChunkInfo( 0, -1 ), false );
            }
            else
            {
                for (ChunkInfo range : existingRanges)
                {
                    insertRange( this.pendingRanges, new ChunkInfo( range ), false );
                }
                fillGaps( this.pendingRanges );
                syncProgress( this.pendingRanges );
            }
            DownloadLogger.info( decode( 861, 878, 5113 ), decode( 878, 906, 7243 ) + this.totalLength );
        }
    }

    /**
     * Returns a new range covering the tail of the largest splittable gap, or null when no gap
     * exceeds the configured minimum segment size. The new range keeps the old range's end offset;
     * the old range is trimmed later, by verifyRangeAssignment, when the new owner starts reading.
     * splitStrategy decides the length, and every strategy leaves at least half the minimum in the
     * old range.
     */
    private ChunkInfo splitRange( DownloadWorker worker, UrlEntry urlEntry )
    {
        int rangeCount = rangeList.size( );
        long maxGap = -1;
        int maxGapIndex = -1;
        for (int index = 0; index < rangeCount; ++index)
        {
            long rangeGap = getRangeGap( index, rangeCount );
            if (rangeGap > maxGap)
            {
                maxGapIndex = index;
                maxGap = rangeGap;
            }
        }
        long minRangeLength = config.getMinSegmentSize( );
        long maxRangeLength = config.getMaxSegmentSize( );
        ChunkInfo newRange = null;
        if (maxGapIndex < 0 || maxGap <= minRangeLength)
        {
            return null;
        }
        ChunkInfo existingRange = rangeList.get( maxGapIndex );
        // While there are fewer ranges than workers, strategy 2 is used regardless of config.
        int splitStrategy = rangeList.size( ) < segments.size( ) ? 2 : config.getSplitStrategy( );
        String workerPrefix = decode( 906, 922, 9749 );
        String ratioPrefix = decode( 922, 932, 4490 );
        String lengthPrefix = decode( 932, 948, 3590 );
        String gapPrefix = decode( 948, 967, 8471 );
        String newRangePrefix = decode( 967, 977, 5265 );
        String oldRangePrefix = decode( 977, 1001, 6764 );
        String logTag = decode( 1001, 1018, 5733 );
        // Strategy 1 sizes the split by how fast the asking worker is compared with the range's
        // current owner.
        if (splitStrategy == 1 && existingRange.owner != null)
        {
            long currentTime = System.currentTimeMillis( );
            // Speeds are compared over the last 4000 ms.
            long readEndTime = currentTime - 4000;
            DownloadWorker ownerWorker = existingRange.owner;
            long ownerSpeed = ownerWorker.getSpeed( readEndTime, currentTime );
            long newWorkerSpeed = worker.getSpeed( readEndTime, currentTime );
            float weezeRatio = -1;
            if (ownerSpeed > 0 && newWorkerSpeed > 0)
            {
                weezeRatio = (float)newWorkerSpeed / ( ownerSpeed + newWorkerSpeed );
            }
            // Without two positive speeds, the ratio falls back to the bytes each worker has
            // written so far.
            if (weezeRatio == -1)
            {
                long ownerWrittenBytes = ownerWorker.getDownloadedBytes( );
                long newWorkerWrittenBytes = worker.getDownloadedBytes( );
                if (ownerWrittenBytes > 0 && newWorkerWrittenBytes > 0)
                {
                    weezeRatio = (float)newWorkerWrittenBytes / ( ownerWrittenBytes + newWorkerWrittenBytes );
                }
            }
            if (weezeRatio > 0)
            {
                // Example: owner speed 300 and new worker speed 100 give 0.25, times 0.9 is 0.225.
                // A gap of 10,000,000 with minimum 1,000,000 then yields splitLength 2,250,000.
                weezeRatio *= 0.9F;
                long splitLength = ( long ) (maxGap * weezeRatio);
                if (splitLength < minRangeLength)
                {
                    splitLength = minRangeLength;
                }
                if (maxRangeLength > 0 && splitLength > maxRangeLength)
                {
                    splitLength = maxRangeLength;
                }
                // Keeps at least half the minimum segment size for the existing owner.
                if (splitLength > maxGap - minRangeLength / 2)
                {
                    splitLength = maxGap - minRangeLength / 2;
                }
                else if (splitLength < minRangeLength / 2)
                {
                    splitLength = minRangeLength / 2;
                }
                // Taken from the end of the gap: in the example, the new range starts 7,750,000
                // bytes past the old range's current offset.
                newRange = new ChunkInfo( existingRange.getCurrentOffset( ) + ( maxGap - splitLength ), existingRange.getEndOffset( ) );
                DownloadLogger.info( logTag, oldRangePrefix + existingRange + newRangePrefix + newRange + gapPrefix + maxGap + lengthPrefix + splitLength + ratioPrefix + weezeRatio + workerPrefix + worker.taskId );
            }
        }
        else if (splitStrategy == 2)
        {
            // Strategy 2 sizes the split as this worker's share of all bytes still missing:
            // 8,000,000 missing and a share of 0.25 give 2,000,000. With an unknown total the
            // product is negative and the minimum clamp takes over.
            long remainingLength = totalLength - downloadInfo.getCurBytes( );
            float remainingRatio = computeShare( worker, urlEntry );
            long splitLength = ( long ) (remainingLength * remainingRatio);
            if (splitLength < minRangeLength)
            {
                splitLength = minRangeLength;
            }
            if (maxRangeLength > 0 && splitLength > maxRangeLength)
            {
                splitLength = maxRangeLength;
            }
            if (splitLength > maxGap - minRangeLength / 2)
            {
                splitLength = maxGap - minRangeLength / 2;
            }
            else if (splitLength < minRangeLength / 2)
            {
                splitLength = minRangeLength / 2;
            }
            newRange = new ChunkInfo( existingRange.getCurrentOffset( ) + ( maxGap - splitLength ), existingRange.getEndOffset( ) );
            DownloadLogger.info( logTag, oldRangePrefix + existingRange + newRangePrefix + newRange + gapPrefix + maxGap + lengthPrefix + splitLength + ratioPrefix + remainingRatio + workerPrefix + worker.taskId );
        }
        // Any other strategy, or strategy 1 without a usable ratio, splits the gap in half.
        if (newRange == null)
        {
            newRange = new ChunkInfo( existingRange.getCurrentOffset( ) + maxGap / 2, existingRange.getEndOffset( ) );
            DownloadLogger.info( logTag, oldRangePrefix + existingRange + decode( 1018, 1027, 4341 ) + newRange );
        }
        return newRange;
    }

    /**
     * Builds one UrlEntry per usable address, groups the entries by groupKey in first-seen order,
     * and returns them interleaved across groups: groups A [a1, a2] and B [b1] give a1, b1, a2.
     * Returns null when the address list is null or empty, or when no address yields a non-empty
     * host string.
     */
    private List<UrlEntry> resolveHostAddresses( String sourceUrl, List<InetAddress> inetAddresses )
    {
        Map<String, LinkedList<UrlEntry>> addressMap = null;
        if (inetAddresses == null || inetAddresses.isEmpty( ))
        {
            return null;
        }
        for (InetAddress inetAddress : inetAddresses)
        {
            if (inetAddress == null)
            {
                continue;
            }
            String hostAddress = inetAddress.getHostAddress( );
            if (TextUtils.isEmpty( hostAddress ))
            {
                continue;
            }
            if (debugLog)
            {
                Log.i( decode( 1047, 1064, 1538 ), decode( 1027, 1047, 9076 ) + hostAddress );
            }
            UrlEntry newUrlEntry = new UrlEntry( sourceUrl, hostAddress );
            // The map is created lazily, so a null map below means no address was usable.
            if (addressMap == null)
            {
                addressMap = new LinkedHashMap<String, LinkedList<UrlEntry>>( );
            }
            LinkedList<UrlEntry> addressList = addressMap.get( newUrlEntry.groupKey );
            if (addressList == null)
            {
                addressList = new LinkedList<UrlEntry>( );
                addressMap.put( newUrlEntry.groupKey, addressList );
            }
            addressList.add( newUrlEntry );
        }
        if (addressMap == null || addressMap.isEmpty( ))
        {
            return null;
        }
        // Interleave the addresses of each group so consecutive entries come from different groups.
        List<UrlEntry> resolvedUrls = new ArrayList<UrlEntry>( );
        // Each pass takes the head of every non-empty group; the loop ends on the first pass that
        // takes nothing.
        while (true)
        {
            boolean hasNext = false;
            for (Map.Entry<String, LinkedList<UrlEntry>> entry : addressMap.entrySet( ))
            {
                LinkedList<UrlEntry> value = entry.getValue( );
                if (value == null || value.isEmpty( ))
                {
                    continue;
                }
                UrlEntry firstEntry = value.pollFirst( );
                resolvedUrls.add( firstEntry );
                hasNext = true;
            }
            if (!hasNext)
            {
                break;
            }
        }
        return resolvedUrls;
    }

    /**
     * Blocks start() until a response is recorded or a waiter is woken. The check and the wait
     * happen under lock, the monitor that handleResponse and notifyWaiters notify. There is a
     * single wait rather than a loop, so any notify returns here.
     */
    private void waitForResponse( ) throws BaseException, InterruptedException
    {
        synchronized (this.lock)
        {
            if (this.primaryResponse == null && this.secondaryResponse == null)
            {
                this.lock.wait( );
            }
        }
        // Woken without a response: a recorded error is thrown; otherwise the method returns
        // normally and start() continues.
        if (this.primaryResponse == null && this.secondaryResponse == null && this.lastException != null)
        {
            throw this.lastException;
        }
    }

    /**
     * Recomputes the downloaded byte count from the ranges and caps it at the known total, so
     * ranges reporting 1200 bytes of a 1000-byte file give 1000. The count is written to
     * DownloadInfo unless the current count already equals the total or the new value.
     */
    private void syncProgress( List<ChunkInfo> rangeList )
    {
        long syncedBytes = RangeUtils.getDownloadedLength( rangeList );
        String progressInfo = decode( 1064, 1098, 2337 ) + this.downloadInfo.getCurBytes( ) + decode( 1098, 1113, 173 ) + this.downloadInfo.getTotalBytes( ) + decode( 1113, 1133, 5698 ) + syncedBytes;
        DownloadLogger.info( decode( 1133, 1150, 5205 ), progressInfo );
        if (syncedBytes > this.downloadInfo.getTotalBytes( ) && this.downloadInfo.getTotalBytes( ) > 0)
        {
            syncedBytes = this.downloadInfo.getTotalBytes( );
        }
        if (this.downloadInfo.getCurBytes( ) != this.downloadInfo.getTotalBytes( ) && this.downloadInfo.getCurBytes( ) != syncedBytes)
        {
            this.downloadInfo.setCurBytes( syncedBytes );
        }
    }

    /**
     * Asks the worker to switch to the URL that selectUrl chooses. Returns false when no other URL
     * is eligible, otherwise the worker's own answer.
     */
    private boolean dispatchSegment( DownloadWorker worker )
    {
        synchronized (this)
        {
            UrlEntry urlEntry = selectUrl( worker );
            if (urlEntry == null)
            {
                return false;
            }
            return worker.switchUrl( urlEntry );
        }
    }

    /**
     * Fraction of the remaining bytes this worker should take in a strategy-2 split. A worker that
     * has written nothing yet gets a fixed share: worker 0 the configured main ratio, the others
     * an even part of the rest. A worker that has written data gets its part of all bytes written
     * by the current workers.
     */
    private float computeShare( DownloadWorker worker, UrlEntry urlEntry )
    {
        long segmentWrittenBytes = worker.getDownloadedBytes( );
        int activeSegmentCount = this.segments.size( );
        // With one worker or none, the configured thread count stands in as the segment count.
        if (activeSegmentCount <= 1)
        {
            activeSegmentCount = this.config.getThreadCount( );
        }
        if (segmentWrittenBytes <= 0)
        {
            float firstSegmentShare = this.config.getMainSegmentRatio( );
            // A ratio outside (0, 1) falls back to an even share: four segments give 0.25 for
            // worker 0 and (1 - 0.25) / 3 = 0.25 for the others. A valid ratio of 0.4 gives 0.4
            // for worker 0 and 0.6 / 3 = 0.2 for the others.
            if (firstSegmentShare <= 0 || firstSegmentShare >= 1)
            {
                firstSegmentShare = 1F / activeSegmentCount;
            }
            if (worker.taskId == 0)
            {
                return firstSegmentShare;
            }
            float remainingShare = 1;
            if (activeSegmentCount > 1)
            {
                remainingShare = 1F - firstSegmentShare;
                activeSegmentCount--;
            }
            return remainingShare / activeSegmentCount;
        }
        else
        {
            long totalWrittenBytes = 0;
            totalWrittenBytes = sumSegmentBytes( );
            // Example: 300 of 1200 written bytes gives 0.25. A worker holding all the written
            // bytes falls back to 1 / segment count.
            if (totalWrittenBytes > segmentWrittenBytes)
            {
                return (float)segmentWrittenBytes / totalWrittenBytes;
            }
            else
            {
                return 1F / activeSegmentCount;
            }
        }
    }

    /**
     * Picks another URL for the worker, skipping its current entry and disabled entries. The first
     * eligible entry is the fallback, and the first eligible entry never used is preferred. With
     * multi-URL enabled, the unused one wins; if there is none and unused URLs are required, the
     * result is null. Otherwise, including whenever multi-URL is off, the first eligible entry is
     * returned.
     */
    private UrlEntry selectUrl( DownloadWorker worker )
    {
        UrlEntry nextUrl = null;
        UrlEntry fallbackUrl = null;
        Iterator<UrlEntry> urlIterator = urls.iterator( );
        while ( true )
        {
            if (!urlIterator.hasNext( ))
            {
                break;
            }
            UrlEntry url = urlIterator.next( );
            if ( url == worker.urlEntry || url.isDisabled( ) )
            {
                continue;
            }
            if (fallbackUrl == null)
            {
                fallbackUrl = url;
            }
            // The scan stops at the first unused entry; the fallback was already fixed at the
            // first eligible one.
            if (url.getUsedCount( ) <= 0)
            {
                nextUrl = url;
                break;
            }
        }
        if (this.config.isMultiUrlEnabled( ))
        {
            if (nextUrl != null)
            {
                return nextUrl;
            }
            if (this.config.isUnusedUrlRequired( ))
            {
                return null;
            }
        }
        return fallbackUrl;
    }

    /**
     * Calls the writer's download and settles the result. A pause from the writer ends quietly;
     * any other BaseException stops all workers and is rethrown. Afterwards, unless the download
     * was shut down, leftover pending ranges join rangeList, progress is recomputed from the
     * ranges, and the range details are reported when the byte counts still differ.
     */
    private void runDownload( ) throws BaseException
    {
        try
        {
            dispatcher.download( rateLimiter );
        }
        catch ( PauseException pauseException )
        {
            // a pause ends the download without an error
        }
        catch ( BaseException error )
        {
            String errorInfo = decode( 1150, 1185, 2354 ) + error;
            DownloadLogger.error( decode( 1185, 1202, 1776 ), errorInfo );
            abortWithError( error );
            throw error;
        }
        // After pause or cancel, the range bookkeeping below is skipped.
        if (cancelled || stopped)
        {
            return;
        }
        try
        {
            synchronized (this)
            {
                // Pending ranges that were never handed out are moved in so that syncProgress sees
                // every range.
                while ( !pendingRanges.isEmpty( ) )
                {
                    ChunkInfo pendingRange = pendingRanges.poll( );
                    if (pendingRange == null)
                    {
                        continue;
                    }
                    insertRange( rangeList, pendingRange, true );
                }
                syncProgress( rangeList );
            }
        }
        catch ( Throwable t )
        {
            t.printStackTrace( );
        }
        // An error recorded by onError after every segment failed is rethrown here even
        // though the writer itself returned.
        if (hasError && lastException != null)
        {
            String downErrorInfo = decode( 1202, 1252, 9193 ) + lastException;
            DownloadLogger.error( decode( 1252, 1269, 3088 ), downErrorInfo );
            throw lastException;
        }
        // An incomplete byte count is reported together with the range list.
        if (downloadInfo.getCurBytes( ) != downloadInfo.getTotalBytes( ))
        {
            DownloadMonitorReporter.reportChunkInfo( downloadInfo, rangeList );
        }
        DownloadLogger.info( decode( 1269, 1286, 9299 ), decode( 1286, 1321, 9877 ) );
    }

    /**
     * Makes a sorted, non-empty range list cover the file without holes. A missing head becomes a
     * range starting at 0, and each range that ends before the next start is extended up to it.
     * The last range is opened (-1) when the total is unknown or it stops short of the end.
     * Example: [100..199] and [300..399] gain [0..99], and [100..199] grows to [100..299].
     */
    private void fillGaps( List<ChunkInfo> expectedRanges )
    {
        ChunkInfo firstRange = expectedRanges.get( 0 );
        long firstRangeStart = firstRange.getStartOffset( );
        String logTag = decode( 1321, 1338, 4762 );
        if (firstRangeStart > 0)
        {
            ChunkInfo missingRange = new ChunkInfo( 0, firstRangeStart - 1 );
            Log.w( logTag, decode( 1338, 1365, 9709 ) + firstRange + decode( 1365, 1383, 3759 ) + missingRange );
            // This inserted range receives an index, unlike the ranges initRanges adds.
            insertRange( expectedRanges, missingRange, true );
        }
        Iterator<ChunkInfo> rangeIterator = expectedRanges.iterator( );
        if (rangeIterator.hasNext( ))
        {
            ChunkInfo prevRange = rangeIterator.next( );
            while ( rangeIterator.hasNext( ) )
            {
                ChunkInfo nextRange = rangeIterator.next( );
                // An open end (-1) also passes this test, so an open range followed by another
                // range is closed at the next start - 1.
                if (prevRange.getEndOffset( ) < nextRange.getStartOffset( ) - 1)
                {
                    DownloadLogger.warn( logTag, decode( 1383, 1405, 984 ) + prevRange + decode( 1405, 1417, 4567 ) + ( nextRange.getStartOffset( ) - 1 ) );
                    prevRange.setEndOffset( nextRange.getStartOffset( ) - 1 );
                }
                prevRange = nextRange;
            }
        }
        ChunkInfo lastRange = expectedRanges.get( expectedRanges.size( ) - 1 );
        long expectLength = downloadInfo.getTotalBytes( );
        if (expectLength <= 0 || ( lastRange.getEndOffset( ) != -1 && lastRange.getEndOffset( ) < expectLength - 1 ))
        {
            DownloadLogger.warn( logTag, decode( 1417, 1444, 4338 ) + lastRange + decode( 1444, 1456, 4150 ) );
            lastRange.setEndOffset( -1 );
        }
    }

    /**
     * Grows segments to the target count. The target is 1 while the total is unknown or hosts are
     * still resolving. Otherwise it is the configured thread count, capped at totalLength /
     * segment unit size, with 1 as the floor. Example: 10 MB with a 2 MB unit allows 5, so a
     * thread count of 8 becomes 5; a file smaller than one unit gives 0, which is raised to 1.
     * Never removes workers.
     */
    private void startSegments( )
    {
        int segmentCount = 1;
        if (this.totalLength > 0 && !this.resolvingHosts)
        {
            segmentCount = this.config.getThreadCount( );
            int maxSegments = ( int ) ( this.totalLength / this.config.getSegmentUnitSize( ) );
            if (segmentCount > maxSegments)
            {
                segmentCount = maxSegments;
            }
        }
        String segmentInfo = decode( 1456, 1490, 5945 ) + this.totalLength + decode( 1490, 1506, 7776 ) + segmentCount;
        DownloadLogger.info( decode( 1506, 1523, 8053 ), segmentInfo );
        if (segmentCount <= 0)
        {
            segmentCount = 1;
        }
        synchronized (this)
        {
            while ( this.segments.size( ) < segmentCount )
            {
                if (this.cancelled)
                {
                    return;
                }
                if (this.stopped)
                {
                    return;
                }
                // Each new worker starts on the next URL from the round-robin cursor.
                UrlEntry urlEntry = nextUrl( );
                addSegment( urlEntry );
                // In one-by-one mode each call adds at most one segment; onConnected calls
                // again on every response to grow the pool.
                if (this.config.isStartSegmentsOneByOne( ))
                {
                    break;
                }
            }
        }
    }

    /**
     * Called when a worker starts reading expectedRange, to give the worker exclusive ownership
     * and fit the range's bounds among its neighbours. It rejects a range owned by another worker,
     * a worker not at the range's current offset, and a range missing from rangeList. It then
     * settles duplicate copies, trims earlier ranges that reach into this start, and caps this
     * range at the next range already in use. It checks the result is non-empty before setting the
     * owner. Failures throw SegmentException with codes 1 to 6.
     */
    private void verifyRangeAssignment( DownloadWorker worker, ChunkInfo expectedRange ) throws SegmentException
    {
        String rangeContent = decode( 1523, 1543, 5067 ) + expectedRange;
        String logTag = decode( 1543, 1560, 522 );
        DownloadLogger.info( logTag, rangeContent );
        DownloadWorker assignedWorker = expectedRange.owner;
        String rangePrefix = decode( 1560, 1574, 3884 );
        if (assignedWorker == worker)
        {
            DownloadLogger.info( logTag, rangePrefix + worker + decode( 1574, 1599, 6429 ) + expectedRange );
            return;
        }
        if (expectedRange.owner != null)
        {
            DownloadLogger.error( logTag, rangePrefix + expectedRange + decode( 2332, 2357, 629 ) + expectedRange.owner );
            throw new SegmentException( 1, decode( 2357, 2385, 629 ) );
        }
        if (worker.getRangeStart( ) != expectedRange.getCurrentOffset( ))
        {
            throw new SegmentException( 5, decode( 2320, 2332, 7710 ) );
        }
        long rangeStart = expectedRange.getStartOffset( );
        int rangeIndex = indexOfRangeStart( rangeStart );
        ChunkInfo foundRange;
        if (rangeIndex == -1 || ( foundRange = rangeList.get( rangeIndex ) ) == null)
        {
            DownloadLogger.error( logTag, rangePrefix + expectedRange + decode( 2276, 2303, 1224 ) + rangeIndex );
            throw new SegmentException( 2, decode( 2303, 2320, 2235 ) );
        }
        // A different object at the same start means two workers hold copies of one range, as
        // happens when obtainChunk hands out a duplicate. The copy replaces the stored range only
        // when the stored one still has bytes left, and either it has no owner or its owner looks
        // stalled.
        if (foundRange != expectedRange)
        {
            boolean insertionAccepted = false;
            if (foundRange.getStartOffset( ) == expectedRange.getStartOffset( ))
            {
                long existingLength = getRangeLength( foundRange );
                if (existingLength > 0)
                {
                    DownloadWorker existingWorker = foundRange.owner;
                    // Taking over an owned range needs all three conditions: under 512 KiB left in
                    // it, this worker started reading more than 1000 ms after the owner, and the
                    // stored range is ahead by less than half its remaining length. Example: 400
                    // KiB left and a 100 KiB lead, which is below 200 KiB, allow the takeover.
                    if (existingWorker == null || existingLength < 512 * 1024 && worker.readStartTime - existingWorker.readStartTime > 1000 && foundRange.getCurrentOffset( ) - expectedRange.getCurrentOffset( ) < existingLength / 2)
                    {
                        if (existingWorker != null)
                        {
                            Log.i( logTag, decode( 1681, 1754, 6537 ) + foundRange );
                            // The stalled owner is paused before its range is taken over.
                            existingWorker.pause( true );
                        }
                        else
                        {
                            Log.i( logTag, decode( 1754, 1821, 8118 ) + foundRange );
                        }
                        // The copy inherits the stored end and holder count before it takes the
                        // stored range's slot.
                        expectedRange.setEndOffset( foundRange.getEndOffset( ) );
                        expectedRange.setHolderCount( foundRange.getHolderCount( ) );
                        rangeList.set( rangeIndex, expectedRange );
                        insertionAccepted = true;
                    }
                    else
                    {
                        Log.i( logTag, decode( 1599, 1681, 2092 ) + foundRange );
                    }
                }
            }
            if (!insertionAccepted)
            {
                DownloadLogger.error( logTag, rangePrefix + expectedRange + decode( 1821, 1879, 717 ) + foundRange );
                throw new SegmentException( 2, decode( 1879, 1926, 9466 ) );
            }
        }
        long rangeLength = expectedRange.getDownloadedLength( );
        // Walks backwards from this range. A predecessor matters when its end is unknown or
        // reaches rangeStart; other ranges are skipped and the walk goes on.
        for (int prepareCursor = rangeIndex - 1; prepareCursor >= 0; --prepareCursor)
        {
            ChunkInfo previousRange = rangeList.get( prepareCursor );
            long previousRangeFinish = previousRange.getEndOffset( );
            if (previousRangeFinish <= 0 || previousRangeFinish >= rangeStart)
            {
                // If this range has nothing downloaded and the predecessor has already passed its
                // start, the range is removed from rangeList and SegmentException 3 is thrown.
                if (rangeLength <= 0 && previousRange.getCurrentOffset( ) > rangeStart)
                {
                    DownloadLogger.error( logTag, decode( 1926, 1982, 1651 ) + previousRange + decode( 1982, 1994, 5297 ) + expectedRange );
                    rangeList.remove( expectedRange );
                    throw new SegmentException( 3, decode( 1994, 2007, 9059 ) );
                }
                if (previousRange.owner != null)
                {
                    DownloadWorker prevWorker = previousRange.owner;
                    long maxAcceptableFinish = rangeStart - 1;
                    // An owned predecessor must agree, through its worker, to stop before
                    // rangeStart; a refusal throws SegmentException 4.
                    if (prevWorker.adjustRangeEnd( maxAcceptableFinish ))
                    {
                        previousRange.setEndOffset( maxAcceptableFinish );
                        String previousRangeInfo = decode( 2068, 2121, 8368 ) + previousRange;
                        DownloadLogger.info( logTag, previousRangeInfo );
                        break;
                    }
                    DownloadLogger.error( logTag, decode( 2121, 2172, 4241 ) + previousRange );
                    throw new SegmentException( 4, decode( 2172, 2192, 6191 ) );
                }
                // An unowned predecessor is trimmed directly. The walk then goes on to earlier
                // ranges, unless this predecessor already holds downloaded bytes.
                previousRange.setEndOffset( rangeStart - 1 );
                String previousRangeInfo = decode( 2007, 2042, 614 ) + previousRange;
                DownloadLogger.info( logTag, previousRangeInfo );
                if (previousRange.getDownloadedLength( ) > 0)
                {
                    Log.d( logTag, decode( 2042, 2068, 4054 ) );
                    break;
                }
            }
        }
        // Walks forwards past ranges with no data and no owner. The first range in use caps this
        // range's end at its start - 1 if the end is unknown or overlaps it.
        int nextCursor = rangeIndex + 1;
        for (int afterCursor = rangeList.size( ); nextCursor < afterCursor; ++nextCursor)
        {
            ChunkInfo nextRange = rangeList.get( nextCursor );
            if (nextRange.getDownloadedLength( ) <= 0 && nextRange.owner == null)
            {
                continue;
            }
            else
            {
                long currentRangeFinish = expectedRange.getEndOffset( );
                long nextOffset = nextRange.getStartOffset( );
                if (currentRangeFinish <= 0 || currentRangeFinish >= nextOffset)
                {
                    long assignedFinish = nextOffset - 1;
                    expectedRange.setEndOffset( assignedFinish );
                    String adjustInfo = decode( 2192, 2222, 9566 ) + assignedFinish + decode( 2222, 2232, 5259 ) + nextRange;
                    DownloadLogger.info( logTag, adjustInfo );
                }
                Log.d( logTag, decode( 2232, 2259, 7273 ) );
                break;
            }
        }
        long finalRangeFinish = expectedRange.getEndOffset( );
        // With a known end, a start or current offset beyond it means nothing is left to read.
        if (finalRangeFinish > 0)
        {
            if (rangeStart > finalRangeFinish || expectedRange.getCurrentOffset( ) > finalRangeFinish)
            {
                throw new SegmentException( 6, rangePrefix + expectedRange );
            }
        }
        // Ownership is set last, after every check has passed; onReadEnd clears it.
        expectedRange.owner = worker;
        String acceptedInfo = decode( 2259, 2276, 456 ) + expectedRange;
        DownloadLogger.info( logTag, acceptedInfo );
    }

    /**
     * Fills urls with the main URL first (isMain true) and each non-empty backup URL after it,
     * then stores the count in config. Must run before startSegments, because nextUrl takes its
     * index modulo urls.size().
     */
    private void initUrls( )
    {
        urls.add( new UrlEntry( downloadInfo.getUrl( ), true ) );
        List<String> backupUrls = downloadInfo.getBackUpUrls( );
        if (backupUrls != null)
        {
            for (String backUrl : backupUrls)
            {
                if (!TextUtils.isEmpty( backUrl ))
                {
                    urls.add( new UrlEntry( backUrl, false ) );
                }
            }
        }
        // urls.size() is at least 1 here, because the main URL is always added.
        config.setUrlCount( urls.size( ) );
    }

    /**
     * speedChecker is scheduled only when readTimeout is positive, with that timeout as its
     * first delay.
     */
    private void loadConfig( )
    {
        readTimeout = config.getIdleTimeout( );
        sampleInterval = config.getSampleInterval( );
        speedFactor = config.getSlowSpeedFactor( );
        if (readTimeout > 0)
        {
            timerQueue.scheduleTask( this.speedChecker, readTimeout );
        }
    }

    /**
     * Starts the sampler at once when an interval is set. lastSampleTime is set to now, so the
     * first rebalance waits a full interval.
     */
    private void startSpeedSampling( )
    {
        if (sampleInterval > 0)
        {
            lastSampleTime = System.currentTimeMillis( );
            timerQueue.scheduleTask( speedSampler, 0L );
        }
    }

    /**
     * Starts host resolution for the download URLs. When the mode is <= 0 it skips resolution
     * instead: resolvingHosts is cleared and startSegments may grow the pool to the full count
     * immediately. Results arrive in onHostsResolved, which clears the flag and calls
     * startSegments.
     */
    private void startNetworkProbe( )
    {
        int probeMode = this.config.getHostResolveMode( );
        if (probeMode <= 0)
        {
            this.resolvingHosts = false;
            startSegments( );
            return;
        }
        NetworkProber prober = NetworkProber.getInstance( );
        // The main URL is resolved in every positive mode, with 2000 as the last argument.
        prober.resolve( downloadInfo.getUrl( ), this, 2000L );
        // Modes above 2 also resolve every non-empty backup URL; each answer comes back through
        // onHostsResolved.
        if (probeMode > 2)
        {
            List<String> backupUrls = downloadInfo.getBackUpUrls( );
            if (backupUrls != null)
            {
                for (String backupUrl : backupUrls)
                {
                    if (!TextUtils.isEmpty( backupUrl ))
                    {
                        prober.resolve( backupUrl, this, 2000L );
                    }
                }
            }
        }
    }

    /**
     * Returns the URL at the cursor modulo the list size: with three URLs and urlIndex 4 it
     * returns index 1. The cursor advances only with multi-URL enabled; with it off, every call
     * returns the same entry.
     */
    private UrlEntry nextUrl( )
    {
        synchronized (this)
        {
            int urlIndex = this.urlIndex % this.urls.size( );
            if (this.config.isMultiUrlEnabled( ))
            {
                this.urlIndex++;
            }
            return this.urls.get( urlIndex );
        }
    }

    /**
     * Releases the limiter and wakes start() if it is still in waitForResponse. Called when the
     * last worker ends or when the data is complete.
     */
    private void notifyWaiters( )
    {
        DownloadLogger.info( decode( 2385, 2402, 7896 ), decode( 2402, 2412, 4051 ) );
        this.rateLimiter.release( );
        synchronized (this.lock)
        {
            this.lock.notify( );
        }
    }

    /**
     * True only when every worker in segments reports isFailed; an empty list also gives true.
     */
    private boolean allSegmentsIdle( )
    {
        for (DownloadWorker worker : this.segments)
        {
            if (!worker.isFailed( ))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops ranges whose start an earlier range's current offset has already passed, provided they
     * have no downloaded data and no owner. Any worker still holding such a range as its current
     * task is paused. Example: A starting at 0 with current offset 500 and an untouched B starting
     * at 200 remove B. Needs a known total and at least two ranges.
     */
    private void removeOverlappingRanges( )
    {
        if (this.totalLength <= 0)
        {
            return;
        }
        int rangeCount = this.rangeList.size( );
        if (rangeCount <= 1)
        {
            return;
        }
        List<ChunkInfo> upstreamRanges = null;
        int rangeIndex = 0;
        int rangeCursor = 1;
        String logTag = decode( 2412, 2429, 8625 );
        while ( rangeCursor < rangeCount )
        {
            ChunkInfo prevRange = this.rangeList.get( rangeIndex );
            ChunkInfo currentRange = this.rangeList.get( rangeCursor );
            // rangeIndex points at the comparison range; it advances only when the current range
            // has read further than that range.
            if ( prevRange.getCurrentOffset( ) > currentRange.getStartOffset( ) && currentRange.getDownloadedLength( ) <= 0 && currentRange.owner == null )
            {
                if (upstreamRanges == null)
                {
                    upstreamRanges = new ArrayList<>( 1 );
                }
                upstreamRanges.add( currentRange );
                if (this.debugLog)
                {
                    Log.w( logTag, decode( 2429, 2453, 2267 ) + currentRange + decode( 2453, 2462, 1730 ) + prevRange );
                }
            }
            else if (currentRange.getCurrentOffset( ) > prevRange.getCurrentOffset( ))
            {
                ++rangeIndex;
            }
            ++rangeCursor;
        }
        // Removal happens after the scan so that the indexes stay valid during it.
        if (upstreamRanges != null)
        {
            for (ChunkInfo upstreamRange : upstreamRanges)
            {
                this.rangeList.remove( upstreamRange );
                for (DownloadWorker segment : segments)
                {
                    if (segment.currentTask == upstreamRange)
                    {
                        if (debugLog)
                        {
                            Log.w( logTag, decode( 2462, 2510, 3715 ) + upstreamRange + decode( 2510, 2526, 3816 ) + segment.taskId );
                        }
                        segment.pause( true );
                    }
                }
            }
        }
    }

    /**
     * True when RangeUtils.getTotalLength over rangeList reaches totalLength; with an unknown
     * total it is always false. The answer is also stored in dataCompleted.
     */
    private boolean isDownloadComplete( )
    {
        long contentLength = totalLength;
        long receivedBytes = 0L;
        if (contentLength <= 0)
        {
            dataCompleted = false;
            return false;
        }
        else
        {
            synchronized (this)
            {
                receivedBytes = RangeUtils.getTotalLength( rangeList );
                DownloadLogger.info( decode( 2526, 2543, 3012 ), decode( 2543, 2581, 2989 ) + receivedBytes );
                if (receivedBytes >= contentLength)
                {
                    dataCompleted = true;
                    return true;
                }
                dataCompleted = false;
                return false;
            }
        }
    }

    /**
     * Sum of getDownloadedBytes over the current workers. Finished workers that onWorkerEnd
     * removed no longer count.
     */
    private long sumSegmentBytes( )
    {
        long segmentWrittenBytes = 0;
        for (DownloadWorker segment : segments)
        {
            segmentWrittenBytes += segment.getDownloadedBytes( );
        }
        return segmentWrittenBytes;
    }

    /**
     * Finds a range a worker may share when nothing can be split. The candidate is the range with
     * bytes left and the fewest holders. An unowned candidate is returned at once, and one already
     * held by two is refused. An owned one is shared when its owner started reading over 2000 ms
     * ago and canStealRange calls it slow. Otherwise the method waits 500 ms and retries; after
     * three waits, about 1.5 s, the candidate is returned anyway. Interruption returns null.
     */
    private ChunkInfo waitForRange( )
    {
        int waitAttempts = 0;
        int maxWaitSeconds = 2;
        while ( true )
        {
            ChunkInfo fewestRetryRange = findLeastRetriedRange( );
            if (fewestRetryRange == null)
            {
                return null;
            }
            if (fewestRetryRange.owner == null)
            {
                return fewestRetryRange;
            }
            if (fewestRetryRange.getHolderCount( ) >= 2)
            {
                return null;
            }
            long now = System.currentTimeMillis( );
            updateProgress( now );
            long lastReadTime = now - fewestRetryRange.owner.readStartTime;
            if (lastReadTime > 2000 && canStealRange( fewestRetryRange.owner, now - 2000, now, 500, 1.0 ))
            {
                if (debugLog)
                {
                    Log.i( decode( 2664, 2681, 754 ), decode( 2581, 2642, 7154 ) + fewestRetryRange + decode( 2642, 2664, 9193 ) + fewestRetryRange.owner.taskId );
                }
                return fewestRetryRange;
            }
            // waitAttempts counts waits, so the limit of 2 allows three of them.
            if (waitAttempts > maxWaitSeconds)
            {
                if (debugLog)
                {
                    Log.i( decode( 2744, 2761, 3158 ), decode( 2681, 2744, 5771 ) + fewestRetryRange );
                }
                return fewestRetryRange;
            }
            try
            {
                // wait releases this object's monitor, letting callbacks progress while this
                // thread polls. It relies on the caller (obtainChunk) already holding the
                // monitor.
                synchronized (this)
                {
                    this.wait( 500L );
                    ++waitAttempts;
                }
            }
            catch ( InterruptedException e )
            {
                return null;
            }
        }
    }

    /**
     * Range with bytes left and the lowest holder count, the earliest one on ties. Ranges of
     * unknown length (-1) are skipped, so with an unknown total and only open ranges this returns
     * null.
     */
    private ChunkInfo findLeastRetriedRange( )
    {
        ChunkInfo minRetriedRange = null;
        int minJumpCount = Integer.MAX_VALUE;
        for (ChunkInfo range : this.rangeList)
        {
            if ( getRangeLength( range ) <= 0 )
            {
                continue;
            }
            int retryCount = range.getHolderCount( );
            if (retryCount < minJumpCount)
            {
                minJumpCount = retryCount;
                minRetriedRange = range;
            }
        }
        return minRetriedRange;
    }

    /**
     * Timer body for speedSampler. It samples progress under the monitor and, once more than the
     * configured interval has passed since the last successful rebalance, tries one.
     * lastSampleTime only moves when a worker was moved, so a fruitless check is retried on the
     * next run. Returns 2000 for the next run, or -1 after pause or cancel.
     */
    private long sampleSpeed( )
    {
        if (stopped || cancelled)
        {
            return -1;
        }
        long now = System.currentTimeMillis( );
        synchronized (this)
        {
            updateProgress( now );
            // The interval is read fresh from config on every run.
            long sampleInterval = config.getSampleInterval( );
            if (sampleInterval > 0)
            {
                long lastSampleTime = this.lastSampleTime;
                if (lastSampleTime > 0 && now - lastSampleTime > sampleInterval)
                {
                    if (tryRebalance( now, sampleInterval ))
                    {
                        this.lastSampleTime = now;
                        speedCheckCount++;
                    }
                }
            }
            return 2000;
        }
    }

    /**
     * Hands a worker its next range, or null when stopped or when none is available. The holder
     * count goes up on each hand-out. The first holder gets the stored object; any later holder
     * gets a new ChunkInfo built from it. That copy is not in rangeList until
     * verifyRangeAssignment decides whether it may replace the stored range.
     */
    @Override
    public ChunkInfo obtainChunk( DownloadWorker worker, UrlEntry urlEntry )
    {
        if (stopped || cancelled)
        {
            return null;
        }
        synchronized (this)
        {
            ChunkInfo acquiredRange = nextRange( worker, urlEntry );
            if ( acquiredRange != null )
            {
                acquiredRange.increaseHolderCount( );
                if ( acquiredRange.getHolderCount( ) > 1 )
                {
                    acquiredRange = new ChunkInfo( acquiredRange );
                }
            }
            return acquiredRange;
        }
    }

    /**
     * stopped is set before cancelling, so timer tasks, obtainChunk and onConnected refuse
     * further work.
     */
    public void pause( )
    {
        DownloadLogger.info( decode( 2761, 2778, 9872 ), decode( 2778, 2784, 5747 ) );
        this.stopped = true;
        synchronized (this)
        {
            for (DownloadWorker segment : this.segments)
            {
                segment.cancel( );
            }
        }
        // Workers are cancelled before the writer is paused and the limiter released.
        this.dispatcher.pause( );
        this.rateLimiter.release( );
    }

    /**
     * Logs the worker start when debugLog is set; no state changes.
     */
    @Override
    public void onWorkerStart( DownloadWorker worker )
    {
        if (this.debugLog)
        {
            DownloadLogger.info( decode( 2811, 2828, 2023 ), decode( 2784, 2811, 2081 ) + worker.taskId );
        }
    }

    /**
     * Counterpart of the increase in obtainChunk, done under the same monitor.
     */
    @Override
    public void onChunkEnd( DownloadWorker worker, ChunkInfo rangeInfo )
    {
        synchronized (this)
        {
            rangeInfo.decreaseHolderCount( );
        }
    }

    /**
     * Handles a worker's response under the monitor. It rejects the response with PauseException
     * once stopped or cancelled; otherwise it validates and records it, clears the worker's failed
     * flag and grows the worker pool. If the total was unknown, it is now taken from DownloadInfo,
     * which a backup response may just have set, or from this response. startSegments can then go
     * beyond one worker.
     */
    @Override
    public void onConnected( DownloadWorker worker, ChunkInfo rangeInfo, UrlEntry urlEntry, ResponseInfo response ) throws BaseException, InterruptedDownloadException
    {
        synchronized (this)
        {
            if (stopped || cancelled)
            {
                throw new PauseException( decode( 2828, 2837, 9462 ) );
            }
            handleResponse( worker, rangeInfo, urlEntry, response );
            worker.setFailed( false );
            if (totalLength <= 0)
            {
                totalLength = downloadInfo.getTotalBytes( );
                if (totalLength <= 0)
                {
                    totalLength = response.getTotalLength( );
                }
                startSegments( );
            }
            else
            {
                // With a known total, the pool grows here only in one-by-one mode.
                if (config.isStartSegmentsOneByOne( ))
                {
                    startSegments( );
                }
            }
        }
    }

    /**
     * Marks the worker failed; worker 0's error always becomes lastException. When every worker
     * has failed, the recorded error is kept (or this one if none was recorded), hasError is set,
     * and all workers are cancelled. Example: worker 2 fails, then worker 0 fails last; worker 0's
     * error is the one reported.
     */
    @Override
    public void onError( DownloadWorker worker, UrlEntry urlEntry, ChunkInfo rangeInfo, BaseException error )
    {
        synchronized (this)
        {
            DownloadLogger.error( decode( 2837, 2854, 5298 ), decode( 2854, 2881, 6786 ) + rangeInfo + decode( 2881, 2887, 3528 ) + error );
            worker.setFailed( true );
            if (worker.taskId == 0)
            {
                lastException = error;
            }
            if (allSegmentsIdle( ))
            {
                if (lastException == null)
                {
                    lastException = error;
                }
                hasError = true;
                abortWithError( lastException );
            }
        }
    }

    /**
     * Moves the worker to another URL on a network error, on code 1047, 1055 or 1074 (the code
     * that checkResponseConsistency throws), or once retryCount reaches lastError. Other retries
     * stay on the current URL.
     */
    @Override
    public void onRetry(DownloadWorker worker, UrlEntry urlEntry, ChunkInfo rangeInfo, BaseException e, int retryCount, int lastError) {
        boolean shouldDispatch;
        shouldDispatch = DownloadUtils.isNetworkError( e );
        int errorCode = e.getErrorCode( );
        shouldDispatch = errorCode == 1047 || errorCode == 1074 || errorCode == 1055 || shouldDispatch;
        if (shouldDispatch || retryCount >= lastError) {
            dispatchSegment( worker );
        }
    }

    /**
     * Receives the resolved addresses for url and ignores them after pause or cancel, leaving
     * resolvingHosts set. The entries are built without the monitor, and a failure there just
     * leaves no entries. Merging into urls, clearing resolvingHosts, updating the URL count and
     * calling startSegments all happen under the monitor, so the pool can grow even when nothing
     * was resolved.
     */
    @Override
    public void onHostsResolved( String url, List<InetAddress> inetAddresses )
    {
        if (cancelled || stopped)
        {
            return;
        }
        List<UrlEntry> entries = null;
        try
        {
            entries = resolveHostAddresses( url, inetAddresses );
        }
        catch ( Throwable resolveError )
        {
            resolveError.printStackTrace( );
        }
        synchronized (this)
        {
            if (entries != null)
            {
                addBackupUrls( url, entries );
            }
            resolvingHosts = false;
            config.setUrlCount( urls.size( ) );
            Log.i( decode( 2887, 2904, 666 ), decode( 2904, 2937, 3194 ) );
            startSegments( );
        }
    }

    /**
     * Runs the whole download on the calling thread and returns true unless an exception escapes.
     * Order matters: urls and ranges must exist before the first worker, loadConfig starts the
     * connect watchdog, and startNetworkProbe may grow the pool. Connection time is recorded even
     * if waiting fails. On any exit that is not a pause or cancel, cancel() stops leftover
     * workers, and the timer queue is always released.
     */
    public boolean start( List<ChunkInfo> rangeList ) throws BaseException, InterruptedException
    {
        String stopMsg = decode( 2937, 2950, 4228 );
        String logTag = decode( 2950, 2967, 7354 );
        try
        {
            initUrls( );
            initRanges( rangeList );
            startSegments( );
            loadConfig( );
            startNetworkProbe( );
            long startTime = System.currentTimeMillis( );
            try
            {
                waitForResponse( );
            }
            finally
            {
                long connectionEstablishing = System.currentTimeMillis( ) - startTime;
                downloadInfo.increaseAllConnectTime( connectionEstablishing );
                downloadInfo.setFirstSpeedTime( connectionEstablishing );
            }
            // Paused or cancelled while waiting: return without running the writer.
            if ( cancelled || stopped )
            {
                return true;
            }
            // Speed sampling only starts once a response has arrived.
            this.progressListener.onContentLength( totalLength );
            startSpeedSampling( );
            runDownload( );
        }
        finally
        {
            if (!cancelled && !stopped)
            {
                DownloadLogger.info( logTag, stopMsg );
                cancel( );
            }
            this.timerQueue.release( );
        }
        return true;
    }

    /**
     * Works like pause, but sets cancelled and cancels the writer instead of pausing it.
     */
    public void cancel( )
    {
        DownloadLogger.info( decode( 2967, 2984, 5876 ), decode( 2984, 2990, 8971 ) );
        this.cancelled = true;
        synchronized (this)
        {
            for (DownloadWorker segment : this.segments)
            {
                segment.cancel( );
            }
        }
        this.dispatcher.cancel( );
        this.rateLimiter.release( );
    }

    /**
     * Removes a finished worker and prunes overlapped ranges. When it was the last worker, start()
     * is woken. Otherwise, if the ranges already cover the whole file, the remaining workers are
     * cancelled and start() is woken.
     */
    @Override
    public void onWorkerEnd( DownloadWorker worker )
    {
        String logMessage = decode( 2990, 3018, 8057 ) + worker.taskId;
        String logTag = decode( 3018, 3035, 2502 );
        DownloadLogger.info( logTag, logMessage );
        synchronized (this)
        {
            worker.setFinished( true );
            this.segments.remove( worker );
            removeOverlappingRanges( );
            if (this.segments.isEmpty( ))
            {
                notifyWaiters( );
            }
            else
            {
                if (isDownloadComplete( ))
                {
                    Log.i( decode( 3035, 3052, 4161 ), decode( 3052, 3086, 268 ) );
                    for (DownloadWorker segment : this.segments)
                    {
                        segment.cancel( );
                    }
                    notifyWaiters( );
                }
            }
        }
    }

    /**
     * Range verification runs under the monitor; its SegmentException goes back to the worker.
     */
    @Override
    public void onReadStart( DownloadWorker worker, ChunkInfo range ) throws BaseException
    {
        synchronized (this)
        {
            verifyRangeAssignment( worker, range );
        }
    }

    /**
     * Only the current owner may release the range. Its progress is written back to the range's
     * current offset, ownership is cleared and the worker forgets the range, so obtainChunk can
     * hand it out again.
     */
    @Override
    public void onReadEnd( DownloadWorker worker, ChunkInfo range )
    {
        synchronized (this)
        {
            if (range.owner == worker)
            {
                DownloadLogger.info( decode( 3086, 3103, 8359 ), decode( 3103, 3118, 7853 ) + range );
                range.setCurrentOffset( worker.getCurrentOffset( ) );
                range.owner = null;
                worker.clearCurrentRange( );
            }
        }
    }

    /**
     * Creates one ChunkStream per range, registers it with the ChunkDownloader under the monitor,
     * and returns its StreamTask to the worker.
     */
    @Override
    public StreamTask obtainWriter( DownloadWorker worker, ChunkInfo range ) throws BaseException
    {
        synchronized (this)
        {
            ChunkStream rangeBackup = new ChunkStream( this.downloadInfo, this.rateLimiter, range );
            this.dispatcher.addActiveTask( rangeBackup );
            return rangeBackup.getStreamTask( );
        }
    }
}
