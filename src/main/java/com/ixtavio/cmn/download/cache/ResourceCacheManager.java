/*
 * Fetches a remote resource for a ResourceRequest into a local file and reports success through a
 * ResourceResult. load issues the HTTP request once and uses its content length to test whether a
 * cached file already matches. On a miss it passes the same open response to either a
 * single-stream download or a ranged download split across parallel tasks. Both paths write into a
 * temporary file, check its length and optional MD5, and only then rename it onto the target path.
 * Requests of type 0 repeat the cache check and download while holding a lock file beside the
 * request's file path, and log tags, most messages, the lock suffix and a header name are built at
 * run time by decode.
 */
package com.ixtavio.cmn.download.cache;

import android.content.Context;
import android.util.Log;

import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.storage.FileUtil2;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.download.resource.ResourceLoader;
import com.ixtavio.cmn.download.resource.ResourceRequest;
import com.ixtavio.cmn.download.resource.ResourceResult;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Has no instance fields. Each load call works only on its arguments and locals, so loaders of the
 * same file coordinate only through the lock file and the files on disk.
 */
public class ResourceCacheManager implements ResourceLoader
{
    /**
     * Upper bound on the number of segments, and so on the number of parallel download tasks, that
     * computeSegmentCount returns. computeSegmentSize also divides by it when that cap is reached.
     */
    private static final int THREAD_NUM = 5;
    /**
     * One MiB (1048576 bytes). Responses shorter than this are never split. For longer ones it is
     * both the unit used to count segments and the segment size whenever fewer than THREAD_NUM
     * segments are used.
     */
    private static final long SEGMENT_SIZE_MIN = 1024 * 1024;
    /**
     * Character table read only through decode, which takes a half-open index range of it and XORs
     * each element with a per-call key.
     */
    private static short[] encodedChars = {1193, 1195, 1210, 1164, 1186, 1185, 1197, 1189, 1152, 1211, 1187, 1267, 7769, 7794,
            7786, 7795, 7793, 7794, 7804, 7801, 7768, 7795, 7802, 7796, 7795, 7800, 7764, 7792, 7789, 7793, 7083, 7081,
            7096, 7054, 7072, 7075, 7087, 7079, 7071, 7077, 7094, 7081, 7153, 2412, 2375, 2399, 2374, 2372, 2375, 2377,
            2380, 2413, 2374, 2383, 2369, 2374, 2381, 2401, 2373, 2392, 2372, 9326, 9317, 9317, 9316, 9292, 9327, 9315,
            9323, 9286, 9321, 9324, 9317, 9248, 9330, 9317, 9331, 9333, 9324, 9332, 9277, 7055, 7076, 7100, 7077, 7079,
            7076, 7082, 7087, 7054, 7077, 7084, 7074, 7077, 7086, 7042, 7078, 7099, 7079, 2548, 2527, 2503, 2526, 2524,
            2527, 2513, 2516, 2549, 2526, 2519, 2521, 2526, 2517, 2553, 2525, 2496, 2524, 9731, 9744, 9735, 9756, 9747,
            9740, 9779, 9756, 9753, 9744, 9788, 9755, 9729, 9744, 9746, 9735, 9756, 9729, 9740, 1655, 1636, 1651, 1640,
            1639, 1656, 1607, 1640, 1645, 1636, 1608, 1647, 1653, 1636, 1638, 1651, 1640, 1653, 1656, 1569, 1637, 1646,
            1654, 1647, 1645, 1646, 1632, 1637, 1619, 1636, 1648, 1652, 1636, 1650, 1653, 1596, 6314, 6310, 6311, 6333,
            6316, 6311, 6333, 6277, 6316, 6311, 6318, 6333, 6305, 6388, 8080, 8071, 8081, 8087, 8078, 8086, 8159, 5662,
            5685, 5677, 5684, 5686, 5685, 5691, 5694, 5663, 5684, 5693, 5683, 5684, 5695, 5651, 5687, 5674, 5686, 425,
            395, 395, 397, 408, 412, 453, 442, 393, 390, 399, 397, 411, 8501, 8510, 8486, 8511, 8509, 8510, 8496, 8501,
            8561, 8496, 8498, 8498, 8500, 8481, 8485, 8451, 8496, 8511, 8502, 8500, 8556, 9610, 9628, 9611, 9615, 9628,
            9611, 9689, 9610, 9612, 9609, 9609, 9622, 9611, 9613, 9689, 9620, 9612, 9621, 9613, 9616, 9689, 9613, 9617,
            9611, 9628, 9624, 9629, 9689, 9629, 9622, 9614, 9623, 9621, 9622, 9624, 9629, 9689, 210, 196, 211, 215, 196,
            211, 129, 197, 206, 207, 134, 213, 129, 210, 212, 209, 209, 206, 211, 213, 129, 204, 212, 205, 213, 200,
            129, 213, 201, 211, 196, 192, 197, 129, 197, 206, 214, 207, 205, 206, 192, 197, 141, 197, 206, 214, 207,
            205, 206, 192, 197, 129, 192, 210, 129, 207, 206, 211, 204, 192, 205, 129, 199, 200, 205, 196, 143, 6814,
            6805, 6797, 6804, 6806, 6805, 6811, 6814, 6874, 6804, 6805, 6792, 6807, 6811, 6806, 6874, 6812, 6803, 6806,
            6815, 6855, 1527, 1532, 1508, 1533, 1535, 1532, 1522, 1527, 7147, 7104, 7128, 7105, 7107, 7104, 7118, 7115,
            7146, 7105, 7112, 7110, 7105, 7114, 7142, 7106, 7135, 7107, 1919, 1898, 1913, 1900, 1902, 1919, 1835, 1901,
            1890, 1895, 1902, 1835, 1893, 1892, 1919, 1835, 1902, 1907, 1890, 1912, 1919, 1912, 1829, 4793, 4780, 4799,
            4778, 4776, 4793, 4845, 4779, 4772, 4769, 4776, 4845, 4776, 4789, 4772, 4798, 4793, 4798, 4835, 9240, 9229,
            9246, 9227, 9225, 9240, 9258, 9221, 9216, 9225, 9292, 9225, 9236, 9221, 9247, 9240, 9247, 9292, 9229, 9218,
            9224, 9292, 9242, 9229, 9216, 9221, 9224, 9280, 9292, 9224, 9219, 9218, 9291, 9240, 9292, 9218, 9225, 9225,
            9224, 9292, 9246, 9225, 9218, 9229, 9217, 9225, 9293, 9241, 9228, 9247, 9226, 9224, 9241, 9259, 9220, 9217,
            9224, 9293, 9224, 9237, 9220, 9246, 9241, 9246, 9293, 9231, 9240, 9241, 9293, 9219, 9218, 9241, 9293, 9243,
            9228, 9217, 9220, 9225, 9281, 9293, 9247, 9224, 9219, 9228, 9216, 9224, 9293, 9241, 9216, 9245, 9293, 9227,
            9220, 9217, 9224, 9292, 7013, 7031, 7008, 7027, 6981, 7026, 6992, 7039, 7034, 7027, 9017, 9002, 9021, 8998,
            9001, 9014, 8987, 8994, 9023, 8969, 8998, 8995, 9002, 8974, 8993, 9003, 8989, 9002, 8993, 9006, 8994, 9002,
            9071, 9003, 9002, 9020, 9019, 8969, 8998, 8995, 9002, 9074, 7662, 7669, 7660, 7660, 9446, 9406, 9383, 9402,
            9356, 9379, 9382, 9391, 9463, 830, 895, 886, 807, 815, 9024, 9036, 9037, 9047, 9030, 9037, 9047, 9071, 9030,
            9037, 9028, 9047, 9035, 8990, 4929, 4895, 4872, 4894, 4888, 4865, 4889, 4944, 2909, 2934, 2926, 2935, 2933,
            2934, 2936, 2941, 2908, 2935, 2942, 2928, 2935, 2940, 2896, 2932, 2921, 2933, 1641, 1658, 1645, 1654, 1657,
            1638, 1625, 1654, 1651, 1658, 1622, 1649, 1643, 1658, 1656, 1645, 1654, 1643, 1638, 1599, 1657, 1654, 1651,
            1658, 1615, 1662, 1643, 1655, 1570, 3978, 3985, 3976, 3976, 9532, 9597, 9588, 9509, 9517, 4967, 4921, 4910,
            4920, 4926, 4903, 4927, 4982, 9083, 9040, 9032, 9041, 9043, 9040, 9054, 9051, 9082, 9041, 9048, 9046, 9041,
            9050, 9078, 9042, 9039, 9043, 9934, 9949, 9930, 9937, 9950, 9921, 9982, 9937, 9940, 9949, 9969, 9942, 9932,
            9949, 9951, 9930, 9937, 9932, 9921, 9880, 9950, 9937, 9940, 9949, 9960, 9945, 9932, 9936, 9861, 5193, 5202,
            5195, 5195, 7971, 8034, 8043, 7994, 7986, 3638, 3705, 3701, 3700, 3694, 3711, 3700, 3694, 3670, 3711, 3700,
            3709, 3694, 3698, 3623, 3963, 3877, 3890, 3876, 3874, 3899, 3875, 3946, 2840, 2867, 2859, 2866, 2864, 2867,
            2877, 2872, 2841, 2866, 2875, 2869, 2866, 2873, 2837, 2865, 2860, 2864, 944, 923, 899, 922, 920, 923, 917,
            912, 945, 922, 915, 925, 922, 913, 957, 921, 900, 920, 8138, 8129, 8153, 8128, 8130, 8129, 8143, 8138, 8160,
            8129, 8156, 8131, 8143, 8130, 8168, 8135, 8130, 8139, 8078, 8134, 8154, 8154, 8158, 8188, 8139, 8157, 8158,
            8129, 8128, 8157, 8139, 8171, 8128, 8154, 8135, 8154, 8151, 8064, 8137, 8139, 8154, 8188, 8139, 8157, 8158,
            8129, 8128, 8157, 8139, 8173, 8129, 8138, 8139, 8070, 8071, 8083, 3543, 3548, 3524, 3549, 3551, 3548, 3538,
            3543, 3581, 3548, 3521, 3550, 3538, 3551, 3573, 3546, 3551, 3542, 3475, 3543, 3548, 3524, 3549, 3551, 3548,
            3538, 3543, 3553, 3542, 3522, 3526, 3542, 3520, 3527, 3470, 8302, 8293, 8308, 8274, 8293, 8307, 8304, 8303,
            8302, 8307, 8293, 8253, 7415, 7392, 7414, 7408, 7401, 7409, 7352, 2912, 2930, 2917, 2934, 2909, 2940, 2913,
            2942, 2930, 2943, 2901, 2938, 2943, 2934, 2867, 2935, 2940, 2916, 2941, 2943, 2940, 2930, 2935, 2881, 2934,
            2914, 2918, 2934, 2912, 2919, 2862, 1877, 1886, 1871, 1897, 1886, 1864, 1867, 1876, 1877, 1864, 1886, 1798,
            2484, 2467, 2485, 2483, 2474, 2482, 2555, 9540, 9583, 9591, 9582, 9580, 9583, 9569, 9572, 9541, 9582, 9575,
            9577, 9582, 9573, 9545, 9581, 9584, 9580, 672, 683, 691, 682, 680, 683, 677, 672, 648, 677, 694, 675, 673,
            642, 685, 680, 673, 8324, 8367, 8375, 8366, 8364, 8367, 8353, 8356, 8325, 8366, 8359, 8361, 8366, 8357,
            8329, 8365, 8368, 8364, 8247, 8252, 8246, 8194, 8253, 8225, 8201, 6591, 6584, 6573, 6590, 6584, 6556, 6563,
            6591, 6551, 7436, 7426, 7425, 7437, 7429, 7456, 7451, 7427, 7507, 8362, 8394, 4267, 4274, 4271, 4249, 4278,
            4275, 4282, 4351, 4286, 4273, 4283, 4351, 4271, 4272, 4268, 4249, 4278, 4275, 4282, 4351, 4286, 4275, 4275,
            4351, 4282, 4263, 4278, 4268, 4267, 4268, 4337, 5549, 5562, 5566, 5563, 5631, 5551, 5552, 5548, 5631, 5558,
            5553, 5561, 5552, 5631, 5561, 5549, 5552, 5554, 5631, 5551, 5552, 5548, 5529, 5558, 5555, 5562, 5617, 4904,
            4899, 4899, 4898, 4879, 4904, 4911, 4914, 4886, 4905, 4917, 4879, 4904, 4896, 4905, 4987, 125, 100, 121, 79,
            96, 101, 108, 41, 102, 123, 41, 121, 102, 122, 79, 96, 101, 108, 41, 103, 102, 125, 41, 108, 113, 96, 122,
            125, 122, 39, 964, 970, 969, 965, 973, 1000, 979, 971, 923, 919, 906, 972, 979, 981, 978, 902, 962, 969,
            977, 968, 970, 969, 967, 962, 902, 967, 981, 902, 968, 969, 980, 971, 967, 970, 902, 960, 975, 970, 963,
            904, 3026, 3038, 3012, 3039, 3013, 3061, 3038, 3014, 3039, 3069, 3024, 3013, 3026, 3033, 2975, 3024, 3014,
            3024, 3032, 3013, 2969, 2968, 8493, 8485, 8477, 8481, 8507, 8492, 8488, 8493, 8506, 8466, 9830, 9755, 9823,
            9812, 9804, 9813, 9815, 9812, 9818, 9823, 9755, 9800, 9806, 9816, 9816, 9822, 9800, 9800, 9749, 5539, 5598,
            5530, 5521, 5513, 5520, 5522, 5521, 5535, 5530, 5598, 5528, 5535, 5527, 5522, 5584, 9219, 9221, 9235, 9235,
            9237, 9219, 9219, 9267, 9247, 9221, 9246, 9220, 9293, 5517, 5515, 5533, 5533, 5531, 5517, 5517, 5565, 5521,
            5515, 5520, 5514, 5598, 5571, 5598, 5532, 5522, 5521, 5533, 5525, 5552, 5515, 5523, 5586, 5530, 5521, 5513,
            5520, 5522, 5521, 5535, 5530, 5598, 5517, 5515, 5533, 5533, 5531, 5517, 5517, 5584, 653, 664, 651, 670, 668,
            653, 729, 671, 656, 661, 668, 729, 663, 662, 653, 729, 668, 641, 656, 650, 653, 650, 727, 1733, 1744, 1731,
            1750, 1748, 1733, 1681, 1751, 1752, 1757, 1748, 1681, 1748, 1737, 1752, 1730, 1733, 1730, 1695, 702, 683,
            696, 685, 687, 702, 652, 675, 678, 687, 746, 687, 690, 675, 697, 702, 697, 746, 683, 676, 686, 746, 700,
            683, 678, 675, 686, 742, 746, 686, 677, 676, 749, 702, 746, 676, 687, 687, 686, 746, 696, 687, 676, 683,
            679, 687, 747, 948, 929, 946, 935, 933, 948, 902, 937, 940, 933, 992, 933, 952, 937, 947, 948, 947, 992,
            930, 949, 948, 992, 942, 943, 948, 992, 950, 929, 940, 937, 932, 1004, 992, 946, 933, 942, 929, 941, 933,
            992, 937, 948, 993, 7122, 7124, 7106, 7106, 7108, 7122, 7122, 7138, 7118, 7124, 7119, 7125, 7041, 7040,
            7068, 7041, 7107, 7117, 7118, 7106, 7114, 7151, 7124, 7116, 7053, 7116, 7104, 7128, 7107, 7108, 7041, 7125,
            7104, 7123, 7110, 7108, 7125, 7041, 7111, 7112, 7117, 7108, 7041, 7113, 7104, 7122, 7041, 7109, 7118, 7126,
            7119, 7117, 7118, 7104, 7109, 7041, 7122, 7124, 7106, 7106, 7108, 7122, 7122, 7053, 7125, 7123, 7128, 7041,
            7112, 7125, 7055, 9278, 9259, 9272, 9261, 9263, 9278, 9322, 9260, 9251, 9254, 9263, 9322, 9263, 9266, 9251,
            9273, 9278, 9273, 9322, 9259, 9252, 9262, 9322, 9276, 9259, 9254, 9251, 9262, 9318, 9262, 9253, 9252, 9325,
            9278, 9322, 9252, 9263, 9263, 9262, 9322, 9272, 9263, 9252, 9259, 9255, 9263, 9316, 1860, 1871, 1879, 1870,
            1868, 1871, 1857, 1860, 1900, 1857, 1874, 1863, 1861, 1894, 1865, 1868, 1861, 1792, 1860, 1871, 1879, 1870,
            1868, 1871, 1857, 1860, 1906, 1861, 1873, 1877, 1861, 1875, 1876, 7101, 7094, 7079, 7041, 7094, 7072, 7075,
            7100, 7101, 7072, 7094, 7150, 1849, 1838, 1848, 1854, 1831, 1855, 1910, 2252, 2279, 2303, 2278, 2276, 2279,
            2281, 2284, 2253, 2278, 2287, 2273, 2278, 2285, 2241, 2277, 2296, 2276, 7476, 7487, 7463, 7486, 7484, 7487,
            7473, 7476, 7536, 7475, 7487, 7486, 7460, 7477, 7486, 7460, 7452, 7477, 7486, 7479, 7460, 7480, 7533, 2437,
            2448, 2435, 2454, 2452, 2437, 2513, 2455, 2456, 2461, 2452, 2513, 2452, 2441, 2456, 2434, 2437, 2434, 2512,
            2453, 2462, 2463, 2518, 2437, 2513, 2463, 2452, 2452, 2453, 2513, 2453, 2462, 2438, 2463, 2461, 2462, 2448,
            2453, 2513, 2448, 2454, 2448, 2456, 2463, 2527, 2455, 2456, 2461, 2452, 2488, 2463, 2455, 2462, 2508, 1599,
            1578, 1593, 1580, 1582, 1599, 1643, 1573, 1572, 1599, 1643, 1582, 1587, 1570, 1592, 1599, 1592, 1639, 1592,
            1599, 1578, 1593, 1599, 1643, 1583, 1572, 1596, 1573, 1575, 1572, 1578, 1583, 1643, 1570, 1599, 1643, 1573,
            1572, 1596, 1637, 1581, 1570, 1575, 1582, 1538, 1573, 1581, 1572, 1654, 6328, 6394, 6397, 5400, 5396, 5397,
            5391, 5406, 5379, 5391, 5467, 5396, 5385, 5467, 5407, 5396, 5388, 5397, 5399, 5396, 5402, 5407, 5417, 5406,
            5386, 5390, 5406, 5384, 5391, 5467, 5467, 5394, 5384, 5467, 5397, 5390, 5399, 5399, 5461, 7900, 7895, 7887,
            7894, 7892, 7895, 7897, 7900, 7832, 7900, 7895, 7887, 7894, 7892, 7895, 7897, 7900, 7914, 7901, 7881, 7885,
            7901, 7883, 7884, 7813, 4169, 4162, 4186, 4163, 4161, 4162, 4172, 4169, 4223, 4168, 4190, 4189, 4162, 4163,
            4190, 4168, 4112};

    /**
     * Entry point. The HTTP request is executed before the cache is checked because its content
     * length is what the cached file's size is compared against. Download failures caught below
     * end as a result with success false rather than an exception.
     */
    @Override
    public ResourceResult load(Context context, ResourceRequest request) {
        ResourceResult.Builder builder = new ResourceResult.Builder();
        final String tag = decode(1602, 1620, 2184);
        long totalLength = 0;
        boolean loadResult = false;
        if (context != null && request != null) {
            // The response is opened before any cache lookup. On a cache hit it is closed right
            // here; otherwise loadByNetwork or downloadSegmented close it in their finally blocks.
            HttpResponse response = HttpClient.getInstance().execute(context, request.httpRequest);
            // A null response counts as length 0, which makes checkFile test only that the file
            // exists, plus its MD5, instead of its size.
            totalLength = response == null ? 0 : response.contentLength;
            Logger.debug(tag, decode(1620, 1643, 7504) + totalLength);
            builder.setContentLength(totalLength);
            // This first cache check runs without the lock, so a hit avoids creating a lock file
            // at all.
            loadResult = tryLoadFromCache(context, request, totalLength);
            if (loadResult) {
                Logger.debug(tag, decode(1643, 1697, 2545) + getTargetPath(request));
                if (response != null) {
                    response.close();
                }
            } else {
                Logger.debug(tag, decode(1697, 1746, 1611) + getTargetPath(request));
                // Only type 0 is downloaded under the lock. Other types go straight to the
                // download paths and rely only on the temp-file-then-rename step.
                if (!isDirectType(request.type)) {
                    loadResult = loadFromDownloadInfo(context, request, response);
                } else {
                    // cache check and download run under a file lock
                    String lockPath = request.filePath + decode(1746, 1749, 6294);
                    // The lock file is created first, together with its parent directory, before
                    // the lock holder is built on that path.
                    createFileByPath(lockPath);
                    FileLock2 fLock = new FileLockHolder(lockPath);
                    boolean locked = false;
                    try {
                        // When lock() returns false nothing is downloaded: the response is closed
                        // and load reports failure.
                        locked = fLock.lock();
                        if (locked) {
                            // The cache is checked again once the lock is held, because a loader
                            // that held the lock earlier may have finished the same file in the
                            // meantime. Without this recheck the file would be downloaded twice.
                            loadResult = tryLoadFromCache(context, request, totalLength);
                            if (loadResult) {
                                Logger.debug(tag, decode(1643, 1697, 2545) + getTargetPath(request));
                                if (response != null) {
                                    response.close();
                                }
                            } else {
                                loadResult = loadFromDownloadInfo(context, request, response);
                            }
                        } else if (response != null) {
                            response.close();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while the lock is held, including one from the
                        // download, turns into a failed result here.
                        Logger.error(tag, "", e);
                        loadResult = false;
                    } finally {
                        // Unlock runs on every path, including exceptions from the download. Only
                        // the loader that took the lock removes the lock file, before unlocking.
                        if (locked) {
                            FileUtil2.deletePath(lockPath);
                        }
                        fLock.unlock();
                    }
                }
            }
        } else {
            // A null context or request skips all work and yields success false without setting a
            // content length.
            Logger.debug(tag, decode(1749, 1785, 5499));
        }
        // The content length was set on the builder as soon as the response was read, so a failed
        // load still reports the server's length.
        builder.setSuccess(loadResult);
        ResourceResult result = builder.build();
        Logger.debug(tag, decode(1785, 1810, 7864), request, decode(1810, 1827, 4141), result);
        return result;
    }

    /**
     * Builds a path string used only in log messages. Type 0 yields filePath, type 1 fileName,
     * type 2 dirPath plus a separator plus fileName, and any other type or a null request the
     * empty string. The file actually read or written comes from PathResolver instead.
     */
    private String getTargetPath(ResourceRequest request) {
        String targetPath = "";
        if (request != null) {
            if (request.type == 0) {
                targetPath = request.filePath;
            } else if (request.type == 1) {
                targetPath = request.fileName;
            } else if (request.type == 2) {
                targetPath = request.dirPath + File.separator + request.fileName;
            }
        }
        return targetPath;
    }

    // creates the file (and its parent directory) when it does not exist yet
    private void createFileIfAbsent(File file) {
        // A null file is ignored, and an existing file is left untouched, which lets several
        // loaders share one lock file.
        if (file != null ) {
            if (!FileUtil2.fileExists(file)) {
                // Parent directories are created only when missing, so a nested path works even
                // the first time it is used.
                if (!FileUtil2.dirExists(FileUtil2.getParentPath(file))) {
                    FileUtil2.createParentDirs(file);
                }
                FileUtil2.createFile(file);
            }
        }
    }

    /**
     * Paths that StringUtils.isEmpty reports as empty are skipped without touching the file
     * system.
     */
    private void createFileByPath(String filePath) {
        if (!StringUtils.isEmpty(filePath)) {
            createFileIfAbsent(new File(filePath));
        }
    }

    /**
     * Type 0 is the only type treated as direct, meaning it is downloaded under the lock file; the
     * decision is also logged.
     */
    private boolean isDirectType(int bizType) {
        boolean directType = bizType == 0;
        Logger.debug(decode(81, 99, 7115), decode(61, 81, 9216) + directType);
        return directType;
    }

    /**
     * Returns true only when the file PathResolver resolves for the request passes checkFile
     * against the request's MD5 and the given length. Any exception, for example from path
     * resolution, is logged and counted as a miss, so load goes on to download.
     */
    private boolean tryLoadFromCache(Context context, ResourceRequest request, long totalLength) {
        boolean result = false;
        final String tag = decode(99, 117, 2480);
        try {
            if (context != null && request != null) {
                File target = PathResolver.getTargetFile(context, request);
                result = checkFile(target, request.md5, totalLength);
            }
        } catch (Exception e) {
            Logger.error(tag, decode(117, 136, 9845), e);
        }
        Logger.debug(tag, decode(136, 172, 1537), request, decode(172, 186, 6345), totalLength, decode(186, 193, 8162), result);
        return result;
    }


    /**
     * Chooses between a ranged and a single-stream download. The ranged path needs a body of at
     * least SEGMENT_SIZE_MIN bytes and a non-empty value for a decoded response header. Example: a
     * 600 KiB body always goes to loadByNetwork, while a 3 MiB body goes to downloadSegmented only
     * if the server sent that header. A null argument returns false before anything is opened or
     * closed.
     */
    private boolean loadFromDownloadInfo(Context context, ResourceRequest request, HttpResponse response) {
        final String tag = decode(193, 211, 5722);
        if (context == null || request == null || response == null) {
            return false;
        }
        boolean result = false;
        try {
            if (response.contentLength >= SEGMENT_SIZE_MIN) {
                // 采用分段下载（带断点续传）
                String acceptRanges = (response.headers != null) ? response.headers.get(decode(211, 224, 488)) : "";
                Logger.debug(tag, decode(224, 245, 8529) + ((acceptRanges != null) ? acceptRanges : ""));
                if (!StringUtils.isEmpty(acceptRanges)) {
                    Logger.debug(tag, decode(245, 282, 9721));
                    result = downloadSegmented(context, request, response);
                } else {
                    Logger.debug(tag, decode(282, 349, 161));
                    // 服务器不支持分段下载，直接下载
                    result = loadByNetwork(context, request, response);
                }
            } else {
                Logger.debug(tag, decode(349, 370, 6906) + request.filePath);
                result = loadByNetwork(context, request, response);
            }
        } catch (Exception e) {
            Logger.error(tag, decode(370, 378, 1427), e);
        }
        return result;
    }

    /**
     * Writes the stream into tempFile and moves it onto targetFile only after it passes checkFile.
     * If targetFile already exists and passes the check, the stream is never read and true is
     * returned. If it exists but fails, it is deleted and replaced the same way. audit is the
     * expected MD5, and an empty one turns the hash test off.
     */
    private boolean writeAndVerify(File targetFile, File tempFile, InputStream is,
                                   long totalLength, String audit) {
        boolean result = false;
        final String tag = decode(378, 396, 7087);
        if (targetFile == null || tempFile == null || is == null) {
            return false;
        }
        try {
            if (!FileUtil2.fileExists(targetFile)) {
                Logger.debug(tag, decode(396, 419, 1803) + targetFile.getAbsolutePath());
                // The target is never written directly, so anyone checking targetFile does not see
                // a partly written file while the stream is being copied.
                boolean writeResult = FileUtil2.writeStreamToFile(is, tempFile);
                if (writeResult) {
                    result = verifyAndRename(targetFile, tempFile, audit, totalLength);
                }
            } else {
                // 如果目标文件已经存在，需要校验
                Logger.debug(tag, decode(419, 438, 4813) + targetFile.getAbsolutePath());
                // An existing target may come from another loader or an earlier run, so it is
                // checked before it is accepted.
                boolean check = checkFile(targetFile, audit, totalLength);
                if (check) {
                    Logger.debug(tag, decode(438, 485, 9324) + targetFile.getAbsolutePath());
                    // The body is left unread here; the caller still closes the response.
                    result = true;
                } else {
                    Logger.debug(tag, decode(485, 534, 9325));
                    FileUtil2.deleteFile(targetFile);
                    boolean writeResult = FileUtil2.writeStreamToFile(is, tempFile);
                    if (writeResult) {
                        result = verifyAndRename(targetFile, tempFile, audit, totalLength);
                    }
                }
            }
        } catch (Throwable e) {
            // Throwable is caught so that errors raised during the copy also end in false instead
            // of escaping from load.
            Logger.error(tag, decode(534, 544, 6934), e);
        } finally {
            // The temp file is deleted on every path, so a failed write or check leaves no partial
            // copy for the next attempt to find.
            FileUtil2.deleteFile(tempFile);
        }
        return result;
    }

    // the temp file is renamed to the target only after it passed the check
    private boolean verifyAndRename(File targetFile, File tempFile, String audit, long totalLength) {
        // The order of the && terms matters. A null file returns false before checkFile runs, and
        // renameFile runs only when the temp copy matched the length and MD5, so a copy that fails
        // the check never reaches targetFile.
        boolean result = targetFile != null && tempFile != null && checkFile(tempFile, audit, totalLength)
                && FileUtil2.renameFile(tempFile, targetFile);
        Logger.debug(decode(616, 634, 2841), decode(544, 576, 9039) + ((targetFile != null) ? targetFile.getAbsolutePath() : decode(576, 580, 7552)) + decode(580, 589, 9418) + ((tempFile != null) ? tempFile.getAbsolutePath() : decode(576, 580, 7552)) + decode(589, 594, 786) + ((audit != null) ? audit : decode(576, 580, 7552)) + decode(594, 608, 8995) + totalLength + decode(608, 616, 4973) + result);
        return result;
    }

    /**
     * Returns true whenever audit is empty, so a request without an expected hash is judged on
     * size or existence alone. Otherwise the MD5 from HashUtils must equal audit exactly.
     * String.equals is case-sensitive, so a hash written in a different letter case from the one
     * HashUtils produces counts as a mismatch.
     */
    private boolean checkMd5(File file, String audit) {
        boolean result = true;
        if (!StringUtils.isEmpty(audit)) {
            String md5 = HashUtils.getFileMd5(file);
            result = md5.equals(audit);
        }
        Logger.debug(decode(680, 698, 9023), decode(634, 663, 1567) + ((file != null) ? file.getAbsolutePath() : decode(663, 667, 4068)) + decode(667, 672, 9488) + ((audit != null) ? audit : decode(663, 667, 4068)) + decode(672, 680, 4939) + result);
        return result;
    }

    // with a known length the file size must match, otherwise the file only has to exist
    private boolean checkFile(File file, String audit, long totalLength) {
        // Example: with totalLength 3670016, a file of 3670015 bytes fails without being hashed,
        // because the length test runs first and && skips checkMd5.
        boolean result = false;
        if (totalLength > 0) {
            long fileLength = FileUtil2.getFileLength(file);
            result = (fileLength == totalLength) && checkMd5(file, audit);
        } else {
            // A length of 0 or below, as when the response was null, drops the size test and only
            // requires the file to exist.
            result = FileUtil2.fileExists(file) && checkMd5(file, audit);
        }
        Logger.debug(decode(759, 777, 2908), decode(698, 727, 9912) + ((file != null) ? file.getAbsolutePath() : decode(727, 731, 5159)) + decode(731, 736, 7951) + ((audit != null) ? audit : decode(727, 731, 5159)) + decode(736, 751, 3610) + totalLength + decode(751, 759, 3927) + result);
        return result;
    }

    /**
     * Streams the body into the target only for HTTP status 200. Any other status, including 206,
     * is logged and returns false. The response is closed in finally on every path, so callers
     * must not read from it afterwards.
     */
    private boolean loadByNetwork(Context context, ResourceRequest request, HttpResponse response) {
        boolean result = false;
        final String tag = decode(777, 795, 1012);
        if (context != null && request != null && response != null) {
            try {
                final int respCode = response.code;
                if (200 == respCode) {
                    result = downloadFile(context, request, response);
                } else {
                    Log.d(tag, decode(795, 851, 8110) + respCode);
                }
            } catch (Exception e) {
                Logger.error(tag, "", e);
            } finally {
                response.close();
            }
        }
        Logger.debug(tag, decode(851, 886, 3507), request, decode(886, 898, 8192), response, decode(898, 905, 7301), result);
        return result;
    }

    /**
     * Resolves the target and temp files for the request and hands the response body, its content
     * length and the request's MD5 to writeAndVerify, which does the copy and the checks.
     */
    private boolean downloadFile(Context context, ResourceRequest request, HttpResponse response) {
        boolean result = false;
        if (context != null && request != null && response != null) {
            File targetFile = PathResolver.getTargetFile(context, request);
            File tempFile = PathResolver.getTempFile(context, request);
            result = writeAndVerify(targetFile, tempFile, response.inputStream, response.contentLength, request.md5);
        }
        Logger.debug(decode(955, 973, 9472), decode(905, 936, 2835), request, decode(936, 948, 1851), response, decode(948, 955, 2502), result);
        return result;
    }

    /**
     * 分段下载(断点续传）
     *
     * @param context  上下文
     * @param request  请求
     * @param response 服务器返回数据
     * @return 下载成功返回true, 否则返回false
     */
    private boolean downloadSegmented(Context context, ResourceRequest request, HttpResponse response) {
        // Sets up byte ranges, either read back from the record file or computed anew, then runs
        // one DownloadTask2 per range on the primary executor and waits for all of them on a
        // CountDownLatch. Afterwards it checks the assembled temp file and renames it onto the
        // target.
        final String tag = decode(990, 1008, 8384);
        boolean result = false;
        if (context != null && request != null && response != null) {
            try {
                File targetFile = PathResolver.getTargetFile(context, request);
                File tempFile = PathResolver.getTempFile(context, request);
                File recordFile = PathResolver.getRecordFile(context, request);
                // needCompute stays true unless a full set of ranges is read back. In that case
                // fresh ranges replace whatever record and temp file exist.
                boolean needCompute = true;
                int threadNum = 0;
                long[] rangeStartArray = null;
                long[] rangeEndArray = null;
                // the ranges of an earlier download are read back from the record file
                if (FileUtil2.fileExists(recordFile)) {
                    // A record without its temp file is treated the same as no record: the branch
                    // below deletes it and starts over.
                    if (FileUtil2.fileExists(tempFile)) {
                        Logger.debug(tag, decode(1035, 1066, 4319));
                        Logger.debug(tag, decode(1066, 1093, 5599));
                        try (
                                FileInputStream fis = new FileInputStream(recordFile);
                                DataInputStream dis = new DataInputStream(fis)
                        ) {
                            // Record layout, read with DataInputStream: one int segment count,
                            // then for each segment its start and its end as two longs.
                            threadNum = dis.readInt();
                            Logger.debug(tag, decode(1024, 1033, 7534) + threadNum);
                            rangeStartArray = new long[threadNum];
                            rangeEndArray = new long[threadNum];
                            for (int i = 0; i < threadNum; i++) {
                                // Start and end are interleaved per segment, so reading them in
                                // the other order would swap every range.
                                rangeStartArray[i] = dis.readLong();
                                Logger.debug(tag, decode(1015, 1024, 6604) + i + decode(1033, 1035, 8439) + rangeStartArray[i]);
                                rangeEndArray[i] = dis.readLong();
                                Logger.debug(tag, decode(1008, 1015, 8274) + i + decode(1033, 1035, 8439) + rangeEndArray[i]);
                            }
                            needCompute = false;
                        } catch (Exception e) {
                            // A short or unreadable record, such as one whose count promises more
                            // longs than the file holds, makes DataInputStream throw. The ranges
                            // are then computed from scratch.
                            needCompute = true;
                            Logger.error(tag, decode(973, 990, 708), e);
                        }
                    }
                }
                Logger.debug(tag, decode(1093, 1109, 4934) + needCompute);
                if (needCompute) {
                    Logger.debug(tag, decode(1109, 1139, 9));
                    // The old record and temp file are deleted before both are recreated empty, so
                    // bytes from a different split cannot mix into the new download.
                    if (FileUtil2.fileExists(recordFile)) {
                        FileUtil2.deleteFile(recordFile);
                    }
                    if (FileUtil2.fileExists(tempFile)) {
                        FileUtil2.deleteFile(tempFile);
                    }
                    createFileIfAbsent(recordFile);
                    createFileIfAbsent(tempFile);
                    // This is reached only with a body of at least SEGMENT_SIZE_MIN bytes, so the
                    // count lies between 1 and THREAD_NUM. With a count of 1 no ranges are built,
                    // and the single-stream path below is used.
                    threadNum = computeSegmentCount(response.contentLength);
                    Logger.debug(tag, decode(1024, 1033, 7534) + threadNum);
                    if (threadNum > 1) {
                        // Example: a 3670016-byte body gives 4 segments of 1048576 bytes. The
                        // starts are 0, 1048576, 2097152 and 3145728, and the first three ends are
                        // 1048575, 2097151 and 3145727.
                        int threadRange = computeSegmentSize(response.contentLength, threadNum);
                        rangeStartArray = new long[threadNum];
                        rangeEndArray = new long[threadNum];
                        for (int i = 0; i < threadNum; i++) {
                            rangeStartArray[i] = i * threadRange;
                            Logger.debug(tag, decode(1015, 1024, 6604) + i + decode(1033, 1035, 8439) + rangeStartArray[i]);
                            // The last segment ends at the content length rather than at a
                            // multiple of the segment size, so it takes any remainder. With 5
                            // segments of a 12582912-byte body the size is 2516582, and the last
                            // range starts at 10066328.
                            if (i == threadNum - 1) {
                                rangeEndArray[i] = response.contentLength;
                            } else {
                                rangeEndArray[i] = (i + 1) * threadRange - 1;
                            }
                            Logger.debug(tag, decode(1008, 1015, 8274) + i + decode(1033, 1035, 8439) + rangeEndArray[i]);
                        }

                    }
                }

                // A count of 0, which only a record file can supply, leaves result false and
                // downloads nothing.
                if (threadNum > 0) {
                    // A single segment, whether computed or read from the record, falls back to a
                    // plain download of the whole body that requires status 200.
                    if (1 == threadNum) {
                        Logger.debug(tag, decode(1139, 1179, 934));
                        result = loadByNetwork(context, request, response);
                    } else {
                        // The latch starts at the task count and is handed to every task. await
                        // below blocks until it reaches zero.
                        CountDownLatch doneSignal = new CountDownLatch(threadNum);
                        DownloadTask2[] downloadTasks = new DownloadTask2[threadNum];
                        for (int i = 0; i < threadNum; i++) {
                            // Each task gets the request, the full content length, its own start
                            // and end, and the shared latch. It does not get the response, whose
                            // body stays unread on this path.
                            downloadTasks[i] = new DownloadTask2(context, request, response.contentLength, rangeStartArray[i], rangeEndArray[i], doneSignal);
                        }
                        // The merger gets the record file and the tasks. It is started before any
                        // task is submitted and finished only after the latch is released.
                        ChunkMerger merger = new ChunkMerger(recordFile, threadNum, downloadTasks);
                        merger.start();
                        for (int i = 0; i < downloadTasks.length; i++) {
                            // Each task is submitted through
                            // ExecutorHolder.executeOnPrimaryCatching, and the calling thread
                            // blocks on the latch instead of downloading itself.
                            ExecutorHolder.executeOnPrimaryCatching(downloadTasks[i]);
                        }
                        try {
                            // An interrupt is logged, and the method goes on to read each task's
                            // result and to finish the merger.
                            doneSignal.await();
                        } catch (InterruptedException e) {
                            Logger.error(tag, decode(1179, 1201, 2993), e);
                        }

                        int successCount = 0;
                        // A single failed task fails the split download as a whole. The count
                        // serves the log and the all-or-nothing test below.
                        for (int i = 0; i < downloadTasks.length; i++) {
                            final boolean taskResult = downloadTasks[i].isSuccess();
                            if (taskResult) {
                                Logger.debug(tag, decode(1201, 1211, 8521) + i + decode(1211, 1230, 9787));
                                successCount++;
                            } else {
                                Logger.debug(tag, decode(1201, 1211, 8521) + i + decode(1230, 1246, 5630));
                            }
                        }
                        Logger.debug(tag, decode(1246, 1259, 9328) + successCount);

                        // finish() runs before either branch below, after every task result has
                        // been read.
                        merger.finish();
                        if (successCount == threadNum) {
                            Logger.debug(tag, decode(1259, 1300, 5630), request);
                            // Another loader may have produced the target while the tasks ran, so
                            // an existing target is checked before the temp file is moved onto it.
                            boolean targetExists = FileUtil2.fileExists(targetFile);
                            if (!targetExists) {
                                boolean verifyAndRenameResult = verifyAndRename(targetFile, tempFile, request.md5, response.contentLength);
                                if (verifyAndRenameResult) {
                                    Logger.debug(tag, decode(1300, 1323, 761));
                                    result = true;
                                } else {
                                    // When the check fails, both the temp and record files are
                                    // removed, so the next call starts a fresh split instead of
                                    // resuming data that did not pass the check.
                                    FileUtil2.deleteFile(tempFile);
                                    FileUtil2.deleteFile(recordFile);
                                }
                            } else {
                                Logger.debug(tag, decode(1323, 1342, 1713));
                                boolean targetValid = checkFile(targetFile, request.md5, response.contentLength);
                                if (targetValid) {
                                    Logger.debug(tag, decode(1342, 1389, 714));
                                    result = true;
                                } else {
                                    Logger.debug(tag, decode(1389, 1432, 960));
                                    // An existing target that fails the check is deleted first, so
                                    // the rename can put the new copy in its place.
                                    FileUtil2.deleteFile(targetFile);
                                    boolean verifyAndRenameResult = verifyAndRename(targetFile, tempFile, request.md5, response.contentLength);
                                    if (verifyAndRenameResult) {
                                        Logger.debug(tag, decode(1300, 1323, 761));
                                        result = true;
                                    } else {
                                        FileUtil2.deleteFile(tempFile);
                                        FileUtil2.deleteFile(recordFile);
                                    }
                                }
                            }
                        } else {
                            Logger.debug(tag, decode(1432, 1503, 7073), request);
                            // Even when tasks failed, a target that already passes the check
                            // counts as success. Otherwise the temp and record files are removed,
                            // and the next call recomputes the ranges.
                            boolean targetValid = checkFile(targetFile, request.md5, response.contentLength);
                            if (targetValid) {
                                Logger.debug(tag, decode(1503, 1550, 9290), request);
                                result = true;
                            } else {
                                FileUtil2.deleteFile(tempFile);
                                FileUtil2.deleteFile(recordFile);
                            }
                        }
                    }
                }
                // After any success the temp and record files are removed, so a later download of
                // the same request starts with fresh ranges.
                if (result) {
                    FileUtil2.deleteFile(tempFile);
                    FileUtil2.deleteFile(recordFile);
                }
            } catch (Exception e) {
                Logger.error(tag, decode(973, 990, 708), e);
            } finally {
                // The response is closed here on every path, including the single-segment path,
                // where loadByNetwork has already closed it.
                response.close();
            }
        }
        Logger.debug(tag, decode(1550, 1583, 1824), request, decode(1583, 1595, 7123), response, decode(1595, 1602, 1867), result);
        return result;
    }


    /**
     * 计算分段数量，最多五段
     *
     * @param fileSize 文件大小
     * @return 分段数量
     */
    private int computeSegmentCount(long fileSize) {
        // Ceiling division by SEGMENT_SIZE_MIN, capped at THREAD_NUM. Example: 3670016 bytes is 3
        // whole MiB plus a remainder, so consume is 1 and the count is 4. Exactly 1048576 bytes
        // gives 1, and 12582912 bytes gives 12, which is capped to 5.
        long consume = (fileSize % SEGMENT_SIZE_MIN == 0) ? 0 : 1;
        long segmentNum = fileSize / SEGMENT_SIZE_MIN + consume;
        long result = (segmentNum > THREAD_NUM) ? THREAD_NUM : segmentNum; //max 5
        Logger.debug(decode(12, 30, 7709), decode(0, 12, 1230) + result);
        return (int) result;
    }

    /**
     * 分段时每段的大小
     *
     * @param fileSize 文件大小
     * @param splited  切分的段数
     * @return 每段的大小
     */
    private int computeSegmentSize(long fileSize, int splited) {
        // Only the capped case divides the body. With 5 segments each one is fileSize / 5,
        // truncated, so 12582912 / 5 gives 2516582 and the leftover 2 bytes land in the last
        // range. With fewer segments the size is exactly SEGMENT_SIZE_MIN, which matches how
        // computeSegmentCount counted them.
        long splitedSizeResult = (THREAD_NUM == splited) ? fileSize / THREAD_NUM : SEGMENT_SIZE_MIN;
        Logger.debug(decode(43, 61, 2344), decode(30, 43, 7116) + splitedSizeResult);
        return (int) splitedSizeResult;
    }

    /**
     * Builds a string of end - start characters from encodedChars, starting at index start and
     * stopping before index end, XORing each element with key and keeping the low 16 bits as a
     * char. end must not be less than start or greater than the table length, or the array access
     * throws.
     */
    private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int i = 0; i < end - start; i++) {
          chars[i] = ((char)(encodedChars[(start + i)] ^ key));
      }
      return new String(chars);
  }
}
