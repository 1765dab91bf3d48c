/*
 * Checks the host app's own manifest setup and writes what it finds to the error log under one
 * decoded tag. checkManifest is the only public method and drives every step. It logs the current
 * process name, then walks the app's content providers and tests two of them: one by class name,
 * one by authority. For the authority match it also reads an XML resource named in the provider's
 * meta-data and compares the parsed entries against two built-in lists. It then compares requested
 * permissions with a required list, checks four runtime grants, and saves provider results through
 * AdSlotDb; all text comes from decode over the static short table.
 */
package com.bykv.vk.openvk.core.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.cache.AdSlotDb;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.ixtavio.cmn.device.PermissionChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManifestChecker {

    /**
     * Character table shared by every outer decode call. Each text is a slice given by a start and
     * end index and restored by XOR with its own key, so the indexes in every call depend on the
     * slices staying in place when the table is edited.
     */
    private static short[] DATA = {5402, 5400, 5391, 5394, 5389, 5394, 5391, 5378, 1113, 1090, 1095, 1090, 1091, 1115,
            1090, 7020, 7011, 7023, 7015, 792, 777, 796, 768, 9894, 9894, 31176, 29910, -22208, 23696, 29334, -9855,
            2360, 2360, 2349, 2312, 2367, 2312, 2311, 2369, 2341, 2306, 2309, 2328, 2351, 2308, 2313, 2319, 2311, 2313,
            2334, 4490, 4490, 27592, 19910, 25733, 4548, 4563, 4572, 29202, 16594, -4421, 25112, 18740, 24461, 4563,
            4562, 4565, 4546, 4560, -4421, 17322, 18556, 17057, -32518, 28377, 31095, 31996, 20151, 18556, 4490, 4490,
            3732, 3736, 3786, 3805, 3785, 3789, 3793, 3786, 3805, 3717, 6805, 6851, 6875, 6876, 6877, 6870, 6798, 7492,
            7496, 7498, 7433, 7493, 7518, 7500, 7505, 7433, 7505, 7500, 7433, 7496, 7511, 7490, 7497, 7505, 7500, 7433,
            7498, 7506, 7499, 7507, 7502, 7511, 7509, 7496, 7433, 7539, 7539, 7530, 7506, 7499, 7507, 7502, 7543, 7509,
            7496, 7505, 7502, 7491, 7490, 7509, 5330, 9524, 3359, 3429, 3429, 3452, 3396, 3421, 3397, 3416, 3425, 3395,
            3422, 3399, 3416, 3413, 3412, 3395, 7916, 7875, 7881, 7903, 7874, 7876, 7881, 7904, 7884, 7875, 7876, 7883,
            7880, 7902, 7897, 7811, 7893, 7872, 7873, 20608, 7929, 7929, 7904, 7896, 7873, 7897, 7876, 7933, 7903, 7874,
            7899, 7876, 7881, 7880, 7903, -28704, 25027, 30158, 16533, 7149, 7106, 7112, 7134, 7107, 7109, 7112, 7137,
            7117, 7106, 7109, 7114, 7113, 7135, 7128, 7042, 7124, 7105, 7104, 21889, 7160, 7160, 7137, 7129, 7104, 7128,
            7109, 7164, 7134, 7107, 7130, 7109, 7112, 7113, 7134, -29983, 25794, 17582, 17812, -6986, 7117, 7106, 7112,
            7134, 7107, 7109, 7112, 7062, 7117, 7129, 7128, 7108, 7107, 7134, 7109, 7128, 7109, 7113, 7135, -7008,
            -28581, 18542, -25681, 30729, 19145, 32299, 29647, 8795, 8737, 8737, 8755, 8732, 8729, 8720, 8741, 8711,
            8730, 8707, 8732, 8721, 8720, 8711, 2092, 2051, 2057, 2079, 2050, 2052, 2057, 2080, 2060, 2051, 2052, 2059,
            2056, 2078, 2073, 2115, 2069, 2048, 2049, 17984, 2105, 2105, 2091, 2052, 2049, 2056, 2109, 2079, 2050, 2075,
            2052, 2057, 2056, 2079, -26336, 30467, 22383, 22101, -2185, 2060, 2051, 2057, 2079, 2050, 2052, 2057, 2135,
            2056, 2069, 2077, 2050, 2079, 2073, 2056, 2057, -2207, -31846, 23471, -30610, 27592, 22792, 28138, 24590,
            7217, 7198, 7188, 7170, 7199, 7193, 7188, 7229, 7185, 7198, 7193, 7190, 7189, 7171, 7172, 7262, 7176, 7197,
            7196, 21085, 7204, 7204, 7222, 7193, 7196, 7189, 7200, 7170, 7199, 7174, 7193, 7188, 7189, 7170, -29379,
            25374, 17266, 16968, -7318, 7185, 7198, 7188, 7170, 7199, 7193, 7188, 7242, 7191, 7170, 7185, 7198, 7172,
            7205, 7170, 7193, 7200, 7189, 7170, 7197, 7193, 7171, 7171, 7193, 7199, 7198, 7171, -7300, -26745, 20402,
            -25485, 32725, 19733, 31223, 29715, 1183, 1168, 1178, 1164, 1169, 1175, 1178, 1232, 1165, 1163, 1166, 1166,
            1169, 1164, 1162, 1232, 1208, 1207, 1202, 1211, 1185, 1198, 1196, 1201, 1192, 1207, 1210, 1211, 1196, 1185,
            1198, 1215, 1194, 1206, 1197, 6965, 6938, 6928, 6918, 6939, 6941, 6928, 6969, 6933, 6938, 6941, 6930, 6929,
            6919, 6912, 7002, 6924, 6937, 6936, 21849, 6944, 6944, 6962, 6941, 6936, 6929, 6948, 6918, 6939, 6914, 6941,
            6928, 6929, 6918, -30151, 25626, 28695, 17740, 8486, 8486, 8486, 8486, 8530, 8530, 8512, 8559, 8554, 8547,
            8534, 8564, 8553, 8560, 8559, 8546, 8547, 8564, 24124, 32023, 32451, -22393, -21271, 32386, -8676, 6000,
            6000, 6000, 6000, 5892, 5892, 5910, 5945, 5948, 5941, 5888, 5922, 5951, 5926, 5945, 5940, 5941, 5922, 26730,
            19265, 17599, -30887, -25921, 18644, -6070, 8462, 8481, 8491, 8509, 8480, 8486, 8491, 8450, 8494, 8481,
            8486, 8489, 8490, 8508, 8507, 8545, 8503, 8482, 8483, 28514, 8475, 8475, 8457, 8486, 8483, 8490, 8479, 8509,
            8480, 8505, 8486, 8491, 8490, 8509, 28514, -21344, 32459, -20478, 24097, 32333, 32631, -8637, -21832, 29325,
            -24244, 17130, 28714, 17608, 18732, 5267, 5308, 5302, 5280, 5309, 5307, 5302, 5279, 5299, 5308, 5307, 5300,
            5303, 5281, 5286, 5372, 5290, 5311, 5310, 23295, 5254, 5254, 5268, 5307, 5310, 5303, 5250, 5280, 5309, 5284,
            5307, 5302, 5303, 5280, -31329, 27580, -32309, -24771, -5154, -24795, 18192, -27439, 30583, 17847, 29013,
            31921, 2132, 2132, 2118, 2153, 2156, 2149, 2128, 2162, 2159, 2166, 2153, 2148, 2149, 2162, 17933, -24832,
            -32383, -26622, -26291, -2278, 2164, 2145, 2162, 2151, 2149, 2164, 2109, 2184, 2215, 2221, 2235, 2214, 2208,
            2221, 2180, 2216, 2215, 2208, 2223, 2220, 2234, 2237, 2279, 2225, 2212, 2213, 18148, 28554, -24935, -26236,
            30631, 25514, 22257, 8189, 8189, 8189, 8189, 19506, -24800, 24807, 17356, 30878, -30323, -7993, -4772,
            -26201, 16786, -28077, 29173, 17205, 30679, 31283, 5579, 5604, 5614, 5624, 5605, 5603, 5614, 5575, 5611,
            5604, 5603, 5612, 5615, 5625, 5630, 5540, 5618, 5607, 5606, 23463, 5631, 5625, 5615, 5625, 5543, 5626, 5615,
            5624, 5607, 5603, 5625, 5625, 5603, 5605, 5604, -31545, 27364, 23464, 19643, -5498, -24963, 17992, -27255,
            30255, 17647, 28685, 32233, 7393, 7374, 7364, 7378, 7375, 7369, 7364, 7405, 7361, 7374, 7369, 7366, 7365,
            7379, 7380, 7310, 7384, 7373, 7372, 21133, 7381, 7379, 7365, 7379, 7309, 7376, 7365, 7378, 7373, 7369, 7379,
            7379, 7369, 7375, 7374, -29203, 25550, -30279, -26801, -7252, -26793, 20322, -25437, 32517, 19909, 31015,
            29891, 4090, 4085, 4095, 4073, 4084, 4082, 4095, 4021, 4075, 4094, 4073, 4086, 4082, 4072, 4072, 4082, 4084,
            4085, 4021, 4041, 4062, 4058, 4063, 4036, 4043, 4051, 4052, 4053, 4062, 4036, 4040, 4047, 4058, 4047, 4062,
            3586, 3597, 3591, 3601, 3596, 3594, 3591, 3661, 3603, 3590, 3601, 3598, 3594, 3600, 3600, 3594, 3596, 3597,
            3661, 3618, 3616, 3616, 3622, 3632, 3632, 3644, 3616, 3628, 3618, 3633, 3632, 3622, 3644, 3631, 3628, 3616,
            3618, 3639, 3626, 3628, 3629, 6203, 6196, 6206, 6184, 6197, 6195, 6206, 6260, 6186, 6207, 6184, 6199, 6195,
            6185, 6185, 6195, 6197, 6196, 6260, 6171, 6169, 6169, 6175, 6153, 6153, 6149, 6172, 6163, 6164, 6175, 6149,
            6166, 6165, 6169, 6171, 6158, 6163, 6165, 6164, 2335, 2320, 2330, 2316, 2321, 2327, 2330, 2384, 2318, 2331,
            2316, 2323, 2327, 2317, 2317, 2327, 2321, 2320, 2384, 2345, 2348, 2359, 2346, 2363, 2337, 2363, 2342, 2346,
            2363, 2348, 2352, 2367, 2354, 2337, 2349, 2346, 2353, 2348, 2367, 2361, 2363, 17038, 28711, 30565, -31114,
            31879, 30511, -27759, 17392, -4310, 17353, -28453, 20311, 17643, -24758, 17200, -4292, 4167, 4168, 4162,
            4180, 4169, 4175, 4162, 4104, 4182, 4163, 4180, 4171, 4175, 4181, 4181, 4175, 4169, 4168, 4104, 4212, 4195,
            4199, 4194, 4217, 4214, 4206, 4201, 4200, 4195, 4217, 4213, 4210, 4199, 4210, 4195, 29910, 18047, 16701,
            -20434, 19741, 30790, -9884, 9759, 9744, 9754, 9740, 9745, 9751, 9754, 9808, 9742, 9755, 9740, 9747, 9751,
            9741, 9741, 9751, 9745, 9744, 9808, 9772, 9787, 9791, 9786, 9761, 9774, 9782, 9777, 9776, 9787, 9761, 9773,
            9770, 9791, 9770, 9787, 30589, 17876, 17046, -19579, 18804, 17116, -22942, 30211, -9511, 30266, -23256,
            31396, 28952, -21831, 30403, -9521, 9652, 9659, 9649, 9639, 9658, 9660, 9649, 9723, 9637, 9648, 9639, 9656,
            9660, 9638, 9638, 9660, 9658, 9659, 9723, 9620, 9622, 9622, 9616, 9606, 9606, 9610, 9622, 9626, 9620, 9607,
            9606, 9616, 9610, 9625, 9626, 9622, 9620, 9601, 9628, 9626, 9627, 23685, 28204, 26990, -26499, 25934, 20501,
            -3785, 3660, 3651, 3657, 3679, 3650, 3652, 3657, 3587, 3677, 3656, 3679, 3648, 3652, 3678, 3678, 3652, 3650,
            3651, 3587, 3692, 3694, 3694, 3688, 3710, 3710, 3698, 3694, 3682, 3692, 3711, 3710, 3688, 3698, 3681, 3682,
            3694, 3692, 3705, 3684, 3682, 3683, 20051, 31994, 31672, -30037, 28762, 31730, -24756, 20269, -7177, 20244,
            -25594, 17290, 18486, -27753, 20461, -7199, 7322, 7317, 7327, 7305, 7316, 7314, 7327, 7381, 7307, 7326,
            7305, 7318, 7314, 7304, 7304, 7314, 7316, 7317, 7381, 7354, 7352, 7352, 7358, 7336, 7336, 7332, 7357, 7346,
            7349, 7358, 7332, 7351, 7348, 7352, 7354, 7343, 7346, 7348, 7349, 24125, 27796, 27606, -25915, 26614, 21165,
            -3185, 3316, 3323, 3313, 3303, 3322, 3324, 3313, 3259, 3301, 3312, 3303, 3320, 3324, 3302, 3302, 3324, 3322,
            3323, 3259, 3284, 3286, 3286, 3280, 3270, 3270, 3274, 3283, 3292, 3291, 3280, 3274, 3289, 3290, 3286, 3284,
            3265, 3292, 3290, 3291, 29475, 16778, 18120, -18469, 19754, 18050, -24004, 29277, -8569, 29284, -24202,
            32506, 30022, -20761, 29341, -8559, 8682, 8677, 8687, 8697, 8676, 8674, 8687, 8613, 8699, 8686, 8697, 8678,
            8674, 8696, 8696, 8674, 8676, 8677, 8613, 8668, 8665, 8642, 8671, 8654, 8660, 8654, 8659, 8671, 8654, 8665,
            8645, 8650, 8647, 8660, 8664, 8671, 8644, 8665, 8650, 8652, 8654, 17219, 29162, 30376, -30789, 31368, 20435,
            -4367, 4490, 4485, 4495, 4505, 4484, 4482, 4495, 4549, 4507, 4494, 4505, 4486, 4482, 4504, 4504, 4482, 4484,
            4485, 4549, 4540, 4537, 4514, 4543, 4526, 4532, 4526, 4531, 4543, 4526, 4537, 4517, 4522, 4519, 4532, 4536,
            4543, 4516, 4537, 4522, 4524, 4526, 17813, 30524, 28798, -32403, 22832, -32707, -24900, -30913, -31120,
            -6105, 5961, 5980, 5967, 5978, 5976, 5961, 5888, 20635, 25138, 25968, -27549, -32380, 20965, 23857, 23563,
            -705, -30268, 27379, 26070, 23621, -30251, 31989, -27594, -30264, 24982, 21334, 26548, 27216, 7110, 7110,
            31673, 30640, 31768, -30116, 25727, 6981, 6981, 7004, 7012, 7037, 7013, 7032, 6977, 7011, 7038, 7015, 7032,
            7029, 7028, 7011, -7139, -28442, 18643, -25838, 30900, 19060, 32406, 29554, -7139, 20279, 18696, 17504,
            20444, -27523, 18439, 7110, 7110, 4185, 4185, 28710, 31791, 30599, -32317, 28640, 4314, 4314, 4296, 4327,
            4322, 4331, 4318, 4348, 4321, 4344, 4327, 4330, 4331, 4348, -4222, -25735, 17228, -28531, 29483, 16875,
            29961, 30957, -4222, 17576, 17047, 20479, 17475, -24606, 17304, 4185, 4185, 4513, 4513, 27619, 19949, 25774,
            4591, 4600, 4599, 17281, 18519, 17034, -32559, 28402, 31068, 31959, 28495, 30403, 4513, 4513, 1751, 1752,
            1746, 1732, 1753, 1759, 1746, 1688, 1734, 1747, 1732, 1755, 1759, 1733, 1733, 1759, 1753, 1752, 1688, 1791,
            1784, 1762, 1779, 1764, 1784, 1779, 1762, 8647, 8648, 8642, 8660, 8649, 8655, 8642, 8584, 8662, 8643, 8660,
            8651, 8655, 8661, 8661, 8655, 8649, 8648, 8584, 8679, 8677, 8677, 8675, 8693, 8693, 8697, 8680, 8675, 8690,
            8689, 8681, 8692, 8685, 8697, 8693, 8690, 8679, 8690, 8675, 7089, 7102, 7092, 7074, 7103, 7097, 7092, 7166,
            7072, 7093, 7074, 7101, 7097, 7075, 7075, 7097, 7103, 7102, 7166, 7057, 7059, 7059, 7061, 7043, 7043, 7055,
            7047, 7065, 7062, 7065, 7055, 7043, 7044, 7057, 7044, 7061, 7729, 7742, 7732, 7714, 7743, 7737, 7732, 7806,
            7712, 7733, 7714, 7741, 7737, 7715, 7715, 7737, 7743, 7742, 7806, 7682, 7701, 7697, 7700, 7695, 7680, 7704,
            7711, 7710, 7701, 7695, 7683, 7684, 7697, 7684, 7701, 9045, 9050, 9040, 9030, 9051, 9053, 9040, 8986, 9028,
            9041, 9030, 9049, 9053, 9031, 9031, 9053, 9051, 9050, 8986, 9059, 9062, 9085, 9056, 9073, 9067, 9073, 9068,
            9056, 9073, 9062, 9082, 9077, 9080, 9067, 9063, 9056, 9083, 9062, 9077, 9075, 9073, 3684, 3691, 3681, 3703,
            3690, 3692, 3681, 3627, 3701, 3680, 3703, 3688, 3692, 3702, 3702, 3692, 3690, 3691, 3627, 3671, 3648, 3668,
            3664, 3648, 3670, 3665, 3674, 3660, 3659, 3670, 3665, 3652, 3657, 3657, 3674, 3669, 3652, 3654, 3662, 3652,
            3650, 3648, 3670, 3313, 3326, 3316, 3298, 3327, 3321, 3316, 3262, 3296, 3317, 3298, 3325, 3321, 3299, 3299,
            3321, 3327, 3326, 3262, 3287, 3285, 3268, 3279, 3268, 3281, 3267, 3291, 3267, 2299, 2292, 2302, 2280, 2293,
            2291, 2302, 2228, 2282, 2303, 2280, 2295, 2291, 2281, 2281, 2291, 2293, 2292, 2228, 2253, 2267, 2257, 2271,
            2245, 2262, 2261, 2265, 2257, 968, 967, 973, 987, 966, 960, 973, 903, 985, 972, 987, 964, 960, 986, 986,
            960, 966, 967, 903, 1000, 1002, 1002, 1004, 1018, 1018, 1014, 1002, 998, 1000, 1019, 1018, 1004, 1014, 997,
            998, 1002, 1000, 1021, 992, 998, 999, 9300, 9307, 9297, 9287, 9306, 9308, 9297, 9243, 9285, 9296, 9287,
            9304, 9308, 9286, 9286, 9308, 9306, 9307, 9243, 9332, 9334, 9334, 9328, 9318, 9318, 9322, 9331, 9340, 9339,
            9328, 9322, 9337, 9338, 9334, 9332, 9313, 9340, 9338, 9339, 296, 259, 283, 258, 256, 259, 269, 264, 5124,
            5145, 5141, 5124, 5139, 5135, 5120, 5133, 5196, 5137, 5120, 5141, 5129, 5767, 5767, 5804, 5782, 5771, 5767,
            5782, 5761, 5789, 5778, 5791, 5804, 5783, 5788, 5764, 5789, 5791, 5788, 5778, 5783, 1950, 1923, 1935, 1950,
            1929, 1941, 1946, 1943, 2006, 1949, 1938, 1943, 1950, 1928, 2006, 1931, 1946, 1935, 1939, 9115, 9115, 9136,
            9098, 9111, 9115, 9098, 9117, 9089, 9102, 9091, 9136, 9097, 9094, 9091, 9098, 9116, 9136, 9099, 9088, 9112,
            9089, 9091, 9088, 9102, 9099, 1207, 1208, 1213, 1204, 1186, 1276, 1185, 1200, 1189, 1209, 3139, 3139, 3176,
            3166, 3161, 3139, 3154, 3141, 3161, 3158, 3163, 3176, 3153, 3166, 3163, 3154, 3176, 3155, 3160, 3136, 3161,
            3163, 3160, 3158, 3155, 2732, 2734, 2732, 2727, 2730, 2786, 2751, 2734, 2747, 2727, 2473, 2473, 2434, 2484,
            2483, 2473, 2488, 2479, 2483, 2492, 2481, 2434, 2494, 2492, 2494, 2485, 2488, 2434, 2489, 2482, 2474, 2483,
            2481, 2482, 2492, 2489, 2162, 2159, 2147, 2162, 2149, 2169, 2166, 2171, 2106, 2151, 2166, 2147, 2175, 1483,
            1483, 1504, 1498, 1479, 1483, 1498, 1485, 1489, 1502, 1491, 1504, 1485, 1488, 1488, 1483, 8393};

    // Decodes the characters DATA[start..end) by XOR with the key.
    private static String decode(int start, int end, int key) {
        // The result length is end minus start, and each short is XORed with the key and cast to
        // char, keeping the low 16 bits. For example, decode(2, 5, k) yields three characters from
        // DATA[2], DATA[3] and DATA[4]. An end below start throws NegativeArraySizeException and
        // an end past the table throws ArrayIndexOutOfBoundsException; neither is caught here.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (DATA[start + i] ^ key);
        }
        return new String(chars);
    }

	/**
	 * One entry from the provider's XML resource, or one built-in expected entry: the tag name
	 * plus two attribute values kept as value and group. Entries are compared by name and group
	 * only.
	 */
	private static class ManifestEntry {

		/**
		 * Separate table for this nested class that shadows the outer DATA, so decode calls inside
		 * ManifestEntry index this array, not the outer one.
		 */
		private static short[] DATA = {20397, 19000, 19062, 19065, 19061, 19069, 18981, 19002, 29836, 29838, 29918, 29903,
				29914, 29894, 29843, 29836, 22112, 22114, 22125, 22140};

		String name;
		String value;
		String group;

		// Decodes the characters DATA[start..end) by XOR with the key.
		private static String decode(int start, int end, int key) {
			// Same XOR loop as the outer decode but over the nested DATA; toString is its only
			// caller.
			char[] chars = new char[end - start];
			for (int i = 0; i < end - start; i++) {
				chars[i] = (char) (DATA[start + i] ^ key);
			}
			return new String(chars);
		}

		/**
		 * No checks are made here. readProviderEntries passes only non-empty strings, and the
		 * expected lists pass decoded constants.
		 */
		ManifestEntry(String name, String value, String group) {
			this.name = name;
			this.value = value;
			this.group = group;
		}
		
		/**
		 * Two entries match when name and group are equal, whatever their values. List removal in
		 * checkManifest relies on this, so a parsed entry with the expected name and group but a
		 * different value still removes the expected one. A null name or group on this side makes
		 * the result false.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ManifestEntry) {
				ManifestEntry target = (ManifestEntry) obj;
				return (this.name != null && this.name.equals(target.name) && 
						this.group != null && this.group.equals(target.group));
			}
			// Any object that is not a ManifestEntry falls back to the identity comparison of
			// Object.
			return super.equals(obj);
		}
		
		/**
		 * Builds a line by placing name, value and group between four decoded separators taken
		 * from the nested table.
		 */
		@Override
		public String toString() {
			try {
				return decode(0, 1, 20369) + name + decode(1, 8, 18968) + value + decode(8, 16, 29870) + group
						+ decode(16, 20, 22082);
			} catch (Throwable e) {
				// If building the line throws, the default Object text is returned so the caller
				// still gets a string.
				return super.toString();
			}
		}
	}
	
	/**
	 * Finds the name of the process running this code by matching its pid against
	 * ActivityManager's running app processes. If no process matches or the lookup fails, a
	 * decoded default string is returned.
	 */
	@SuppressWarnings("rawtypes")
	private static String getCurrentProcessName(Context context) {
		// Default kept when no process has this pid or the system service lookup returns null.
		String name = decode(8, 15, 1068);
		try {
			int currentPid = android.os.Process.myPid();
			ActivityManager am = (ActivityManager) context.getSystemService(decode(0, 8, 5499));
			if (am != null) {
				List list = am.getRunningAppProcesses();
				// If the returned list is null, iterator() throws NullPointerException and the
				// catch restores the default.
				Iterator i = list.iterator();
				while (i.hasNext()) {
					ActivityManager.RunningAppProcessInfo p = 
							(ActivityManager.RunningAppProcessInfo) (i.next());
					// The first process with the current pid wins and the loop stops there.
					if (p.pid == currentPid) {
						name = p.processName;
						break;
					}
				}
			}
		} catch (Throwable e) {
			// Any throwable from the lookup yields the same default name.
			name = decode(8, 15, 1068);
		}
		return name;
	}

    /**
     * Parses the XML resource with the given id into one ManifestEntry per start tag whose name
     * and both attributes are non-empty; tags lacking any of these are skipped. It returns an
     * empty list if no tag qualifies and null if reading fails, so the caller must test for both.
     */
    private static List<ManifestEntry> readProviderEntries(Context context, int prvXmlID) {
        List<ManifestEntry> entries;
        XmlResourceParser xml = null;
        try {
            entries = new ArrayList<ManifestEntry>();
            // getXml throws for an unknown or non-XML resource id, which lands in the catch and
            // gives null.
            xml = context.getResources().getXml(prvXmlID);
            int eventType = xml.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    String name = xml.getName();
                    int count = xml.getAttributeCount();
                    String value = null;
                    String group = null;
                    // Attribute names are compared against two decoded names and other attributes
                    // are ignored. If either name appears twice on a tag, the later value
                    // overwrites the earlier one.
                    for (int i = 0; i < count; i++) {
                        String key = xml.getAttributeName(i);
                        if (key.equals(decode(15, 19, 6914))) {
                            value = xml.getAttributeValue(i);
                        } else if (key.equals(decode(19, 23, 872))) {
                            group = xml.getAttributeValue(i);
                        }
                    }
                    // A tag is kept only when all three strings are non-empty, so tags without
                    // both attributes never become entries.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(group)) {
                        ManifestEntry entry = new ManifestEntry(name, value, group);
                        entries.add(entry);
                    }
                }
                // next() moves to the following parse event; without it the loop would never reach
                // END_DOCUMENT.
                eventType = xml.next();
            }
        } catch (Throwable e) {
            // Entries collected before the failure are dropped, and the caller treats null as a
            // failed read.
            entries = null;
        } finally {
            // The parser is closed on both paths; xml stays null only when the failure came before
            // getXml returned.
            if (xml != null) {
                xml.close();
            }
        }
        return entries;
    }
    
    public static void checkManifest() {
        Context context = AppContextHolder.getContext();

        // Without an application context nothing can be queried, so the method returns silently.
        if (context == null) {
            return;
        }

        // When logging is off the whole check is skipped, including the AdSlotDb writes below.
        if (!LogUtils.isEnabled()) {
            return;
        }

        // The first log line carries the current process name, followed by a decoded header line.
        String processName = getCurrentProcessName(context);

        String processLine = decode(23, 31, 9883) + processName;
        String checkLogTag = decode(31, 50, 2412);

        LogUtils.logErrorWithTag(checkLogTag, processLine);
        LogUtils.logErrorWithTag(checkLogTag, decode(50, 81, 4535));

        String pkgName = context.getPackageName();
        // targetSdkVersion is compared with the device's SDK_INT in both the provider stage and
        // the runtime-grant stage.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        PackageManager packageManager = context.getPackageManager();

        boolean nameProviderFound = false;
        boolean authorityProviderFound = false;

        // Lists the providers for this app's process name and uid, with the third argument passed
        // as a raw flags value. Each provider is then tested against two rules: a match on a
        // decoded class name, or a match on the package name plus a decoded authority suffix.
        Iterator<ProviderInfo> iterator = packageManager.queryContentProviders(
                context.getApplicationInfo().processName,
                context.getApplicationInfo().uid,
                131072).iterator();

        // These two decoded strings go between the version numbers in the log lines built in both
        // below-SDK branches.
        String afterDeviceSdk = decode(81, 91, 3768);
        String afterTargetSdk = decode(91, 98, 6835);
        // One-character values saved through AdSlotDb: okValue on the matching branches and
        // failValue on the mismatching ones.
        String okValue = decode(141, 142, 5347);
        String failValue = decode(142, 143, 9476);

        while (iterator.hasNext()) {
            ProviderInfo pInfo = iterator.next();
            String name = pInfo.name;
            // First rule: the provider's class name equals a decoded name, and its authority must
            // then equal the package name plus a decoded suffix. Example: for package a.b, only
            // "a.b" followed by that suffix passes; any other authority logs a message and saves
            // failValue.
            if (decode(98, 141, 7463).equals(name)) {
                String auth = pkgName + decode(143, 159, 3377);
                if (!TextUtils.isEmpty(auth) && auth.equals(pInfo.authority)) {
                    LogUtils.logErrorWithTag(checkLogTag, decode(159, 198, 7853));
                    AdSlotDb.saveSecondaryValue(3, okValue);
                } else {
                    LogUtils.logErrorWithTag(checkLogTag, decode(198, 265, 7084));
                    AdSlotDb.saveSecondaryValue(3, failValue);
                }
                // Marks that the named provider exists whatever its authority, so the final
                // not-found line for it is skipped.
                nameProviderFound = true;
            } else {
                // Second rule, checked only for providers whose class name differs from the first
                // rule's name: the authority must equal the package name plus another decoded
                // suffix.
                String expected = pkgName + decode(265, 280, 8821);
                if (pInfo.authority.equals(expected)) {
                    // Export, URI-grant and meta-data checks run only when both the device and the
                    // app target are at API level 24 (N) or above; otherwise a version line is
                    // logged and okValue is saved.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetSdkVersion >= Build.VERSION_CODES.N) {
                        // An exported provider is reported and failValue saved, but checking
                        // continues, so the later XML result also writes a value.
                        if (pInfo.exported) {
                            LogUtils.logErrorWithTag(checkLogTag, decode(280, 343, 2157));
                            AdSlotDb.saveSecondaryValue(3, failValue);
                        }
                        // grantUriPermissions must be true; a false value is reported and saved
                        // the same way.
                        if (!pInfo.grantUriPermissions) {
                            LogUtils.logErrorWithTag(checkLogTag, decode(343, 417, 7280));
                            AdSlotDb.saveSecondaryValue(3, failValue);
                        }
                        try {
                            ComponentName component = new ComponentName(pkgName, pInfo.name);
                            // The provider is fetched again with GET_META_DATA so that metaData is
                            // filled in; its value under a decoded key gives the XML resource id.
                            ProviderInfo prvInfo = packageManager.getProviderInfo(component,
                                    PackageManager.GET_META_DATA);
                            // The meta-data value is turned into a string and parsed as an int. A
                            // missing key gives the string "null", which throws
                            // NumberFormatException, and a null metaData throws
                            // NullPointerException; both are caught below and saved as failValue.
                            int prvXmlID = Integer.valueOf(String.valueOf(
                                    prvInfo.metaData.get(decode(417, 452, 1278)))).intValue();
                            List<ManifestEntry> entries = readProviderEntries(context, prvXmlID);
                            // A null list (read failure) and an empty list (no qualifying tags)
                            // both go to the else branch.
                            if (entries != null && !entries.isEmpty()) {
                                // Both lists are built fresh on each call, so removing matches
                                // here leaves later runs unaffected.
                                List<ManifestEntry> expectedEntries = getExpectedEntries();
                                List<ManifestEntry> extraEntries = getExtraExpectedEntries();
                                Iterator<ManifestEntry> iter = entries.iterator();
                                while (iter.hasNext()) {
                                    ManifestEntry entry = iter.next();
                                    if (entry != null) {
                                        // remove uses ManifestEntry.equals, so only name and group
                                        // must match, and each parsed entry removes at most one
                                        // item per list. Repeated tags in the resource have no
                                        // further effect, and tags matching neither list are
                                        // ignored.
                                        expectedEntries.remove(entry);
                                        extraEntries.remove(entry);
                                    }
                                }
                                // Whatever is left was not found in the resource. Example: if the
                                // resource holds three of the four expected entries plus the extra
                                // one, one expected entry remains, is logged after its prefix, and
                                // failValue is saved.
                                if (!expectedEntries.isEmpty() || !extraEntries.isEmpty()) {
                                    iter = expectedEntries.iterator();
                                    while (iter.hasNext()) {
                                        ManifestEntry e = iter.next();
                                        String prefix_01 = decode(490, 515, 8454);
                                        StringBuilder builder_01 = new StringBuilder();
                                        builder_01.append(prefix_01).append(e.toString());
                                        LogUtils.logErrorWithTag(checkLogTag, builder_01.toString());
                                    }
                                    iter = extraEntries.iterator();
                                    while (iter.hasNext()) {
                                        ManifestEntry e = iter.next();
                                        String prefix_01 = decode(515, 540, 5968);
                                        StringBuilder builder_01 = new StringBuilder();
                                        builder_01.append(prefix_01).append(e.toString());
                                        LogUtils.logErrorWithTag(checkLogTag, builder_01.toString());
                                    }
                                    // A single failValue is saved after all missing entries have
                                    // been logged.
                                    AdSlotDb.saveSecondaryValue(3, failValue);
                                } else {
                                    // Every expected and extra entry was matched by name and
                                    // group, so okValue is saved.
                                    LogUtils.logErrorWithTag(checkLogTag, decode(452, 490, 7028));
                                    AdSlotDb.saveSecondaryValue(3, okValue);
                                }
                            } else {
                                // Reached when the resource yields no usable entries or cannot be
                                // read.
                                LogUtils.logErrorWithTag(checkLogTag, decode(540, 589, 8527));
                                AdSlotDb.saveSecondaryValue(3, failValue);
                            }
                        } catch (Throwable e) {
                            // Any failure from the provider lookup, the id parse or the comparison
                            // is logged with its throwable and saved as failValue.
                            LogUtils.logErrorWithThrowable(checkLogTag, decode(589, 635, 5330), e);
                            AdSlotDb.saveSecondaryValue(3, failValue);
                        }
                    } else {
                        // Below API 24 on either side the provider is not inspected. The line
                        // shows the target and device SDK levels and the literal 24, and okValue
                        // is saved.
                        LogUtils.logErrorWithTag(checkLogTag, decode(635, 662, 2048) + targetSdkVersion
                                + afterTargetSdk + Build.VERSION.SDK_INT + afterDeviceSdk + "24");
                        AdSlotDb.saveSecondaryValue(3, okValue);
                    }
                    // Set once any provider's authority matches the second rule, even if its
                    // checks failed.
                    authorityProviderFound = true;
                }
            }
        }
        try {
            // Permission stage: each requested permission is removed from a fresh required list.
            // Whatever remains is logged one per line between a decoded prefix and suffix.
            PackageInfo pInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            String[] permissions = pInfo.requestedPermissions;
            // A null or empty requested list is reported on its own, and the required list is not
            // consulted.
            if (permissions != null && permissions.length > 0) {
                List<String> required = getRequiredPermissions();
                for (String permission : permissions) {
                    if (permission != null) {
                        // List.remove drops the first equal string, so a repeated request has no
                        // extra effect, and permissions outside the required list are ignored.
                        required.remove(permission);
                    }
                }
                if (!required.isEmpty()) {
                    for (String permission : required) {
                        LogUtils.logErrorWithTag(checkLogTag,
                                decode(688, 699, 8157) + permission + decode(699, 707, 4688));
                    }
                } else {
                    // Reached only when every required permission appears among the requested
                    // ones.
                    LogUtils.logErrorWithTag(checkLogTag, decode(662, 688, 2249));
                }
            } else {
                LogUtils.logErrorWithTag(checkLogTag, decode(707, 754, 5514));
            }
        } catch (Throwable e) {
            // A failed package lookup is logged with its throwable; the next stage still runs
            // because each stage has its own try.
            LogUtils.logErrorWithThrowable(checkLogTag, decode(754, 801, 7328), e);
        }
        try {
            String statusLine;
            // Runtime grants are checked only when both device and target are at API level 23 (M)
            // or above; otherwise a version line with the literal 23 is built instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
                // Each decoded permission is checked separately, and each result picks one of two
                // decoded messages below.
                boolean firstGranted = PermissionChecker.hasPermissions(context, new String[]{decode(801, 836, 3995)});
                boolean secondGranted = PermissionChecker.hasPermissions(context, new String[]{decode(836, 877, 3683)});
                boolean thirdGranted = PermissionChecker.hasPermissions(context, new String[]{decode(877, 916, 6234)});
                boolean fourthGranted = PermissionChecker.hasPermissions(context, new String[]{decode(916, 957, 2430)});
                LogUtils.logErrorWithTag(checkLogTag,
                        !firstGranted ? decode(957, 1008, 4134) : decode(1008, 1050, 9854));
                LogUtils.logErrorWithTag(checkLogTag,
                        !secondGranted ? decode(1050, 1107, 9685) : decode(1107, 1155, 3629));
                LogUtils.logErrorWithTag(checkLogTag,
                        !thirdGranted ? decode(1155, 1210, 7419) : decode(1210, 1256, 3221));
                // The fourth result is kept in statusLine rather than logged here. Both branches
                // fill statusLine, and it is logged once after the if.
                statusLine = !fourthGranted ? decode(1256, 1313, 8587) : decode(1313, 1361, 4587);
            } else {
                statusLine = decode(1361, 1378, 5949) + targetSdkVersion + afterTargetSdk + Build.VERSION.SDK_INT
                        + afterDeviceSdk + "23";
            }
            LogUtils.logErrorWithTag(checkLogTag, statusLine);
        } catch (Throwable e) {
            // Failures in the grant checks are logged with their throwable.
            LogUtils.logErrorWithThrowable(checkLogTag, decode(1378, 1399, 563), e);
        }
        // Reports a provider rule that matched no provider during the loop. A closing decoded line
        // is logged after these whenever the method reaches its end.
        if (!nameProviderFound) {
            LogUtils.logErrorWithTag(checkLogTag, decode(1399, 1438, 6929));
        }
        if (!authorityProviderFound) {
            LogUtils.logErrorWithTag(checkLogTag, decode(1438, 1476, 4238));
        }
        LogUtils.logErrorWithTag(checkLogTag, decode(1476, 1495, 4508));
    }
    
    /**
     * Returns a new mutable list of ten decoded permission names on each call, since checkManifest
     * removes items from it.
     */
    private static List<String> getRequiredPermissions() {
        List<String> permissions = new ArrayList<String>();
        permissions.add(decode(1495, 1522, 1718));
        permissions.add(decode(1522, 1561, 8614));
        permissions.add(decode(1561, 1597, 7120));
        permissions.add(decode(1597, 1632, 7760));
        permissions.add(decode(1632, 1673, 9012));
        permissions.add(decode(1673, 1716, 3589));
        permissions.add(decode(1716, 1744, 3216));
        permissions.add(decode(1744, 1772, 2202));
        permissions.add(decode(1772, 1813, 937));
        permissions.add(decode(1813, 1852, 9269));
        return permissions;
    }
    
    /**
     * Returns a new list of four expected entries that share one decoded group. The caller removes
     * found entries from it, so a shared list would be emptied after the first check.
     */
    private static List<ManifestEntry> getExpectedEntries() {
        List<ManifestEntry> entries = new ArrayList<ManifestEntry>();
        // Because equals compares name and group, each of the four entries must match both a tag
        // name and this group.
        String group = decode(1852, 1860, 364);
        entries.add(new ManifestEntry(decode(1860, 1873, 5217),
                decode(1873, 1893, 5875), group));
        entries.add(new ManifestEntry(decode(1893, 1912, 2043),
                decode(1912, 1938, 9199), group));
        entries.add(new ManifestEntry(decode(1938, 1948, 1233),
                decode(1948, 1973, 3127), group));
        entries.add(new ManifestEntry(decode(1973, 1983, 2767),
                decode(1983, 2009, 2525), group));
        return entries;
    }
    
    /**
     * Returns a new list with one further expected entry carrying its own decoded group. It is
     * matched the same way as the expected list but reported with a separate prefix.
     */
    private static List<ManifestEntry> getExtraExpectedEntries() {
        List<ManifestEntry> entries = new ArrayList<ManifestEntry>();
        entries.add(new ManifestEntry(decode(2009, 2022, 2071), decode(2022, 2038, 1471), decode(2038, 2039, 8423)));
        return entries;
    }
}
