/*
 * Builds and posts the Android notification for one download, drawing its current state into a
 * custom RemoteViews layout. updateNotification drives the work: buildNotification maps the
 * inherited status to a type through ActivityFinisher, gets a builder from createBuilder, and
 * picks icons, PendingIntents to DownloadHandlerService, texts, progress and view visibility,
 * reading per-download DownloadSettings keyed by the download id. The settings keys, intent
 * actions, extra names, resource names and RemoteViews method names are all produced at run time
 * by decode from the encodedStrings table. The extra field, set in the constructor and refreshed
 * by updateDownloadInfo, decides whether the action button is hidden on each rebuild.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ss.android.socialbase.appdownloader.ActivityFinisher;
import com.ss.android.socialbase.appdownloader.DownloadConfig2;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.NotificationIds;
import com.ss.android.socialbase.appdownloader.ResourceUtils;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.NotificationItem;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

/**
 * Relies on NotificationItem for the id, title, status, byte counts, update count and time that
 * buildNotification reads, and for the notification field and showNotification that
 * updateNotification uses.
 */
public class AppDownloadNotification extends NotificationItem {
   /**
    * Every string is a contiguous slice read by decode with its own key, and the offsets used run
    * back to back from 0 to 1750, so inserting or removing an entry shifts the meaning of every
    * later slice and of each call that names those offsets.
    */
   private static short[] encodedStrings = {3249, 3258, 3253, 3254, 3256, 3249, 3211, 3258, 3259, 3232, 3261, 3250, 3261, 3255,
           3253, 3232, 3261, 3259, 3258, 3211, 3233, 3261, 7255, 7254, 7245, 7248, 7263, 7248, 7258, 7256, 7245, 7248,
           7254, 7255, 7270, 7254, 7241, 7245, 7270, 7179, 9301, 9288, 9284, 9282, 9297, 9327, 9299, 9308, 9305, 9299,
           9307, 9327, 9300, 9311, 9287, 9310, 9308, 9311, 9297, 9300, 9327, 9305, 9300, 9283, 5569, 5596, 5584, 5590,
           5573, 5627, 5575, 5576, 5581, 5575, 5583, 5627, 5568, 5579, 5587, 5578, 5576, 5579, 5573, 5568, 5627, 5584,
           5597, 5588, 5569, 5392, 5389, 5377, 5383, 5396, 5418, 5395, 5383, 5402, 5400, 5418, 5403, 5402, 5377, 5404,
           5395, 5404, 5398, 5396, 5377, 5404, 5402, 5403, 9291, 9306, 9306, 9286, 9283, 9289, 9291, 9310, 9283, 9285,
           9284, 9221, 9308, 9284, 9294, 9220, 9291, 9284, 9294, 9304, 9285, 9283, 9294, 9220, 9306, 9291, 9289, 9281,
           9291, 9293, 9295, 9223, 9291, 9304, 9289, 9282, 9283, 9308, 9295, 366, 367, 372, 361, 358, 361, 355, 353,
           372, 361, 367, 366, 351, 372, 357, 376, 372, 351, 367, 368, 372, 5741, 5755, 5738, 5697, 5744, 5745, 5738,
           5751, 5752, 5751, 5757, 5759, 5738, 5751, 5745, 5744, 5697, 5753, 5740, 5745, 5739, 5742, 8895, 8883, 8881,
           8946, 8879, 8879, 8946, 8893, 8882, 8888, 8878, 8883, 8885, 8888, 8946, 8879, 8883, 8895, 8885, 8893, 8880,
           8894, 8893, 8879, 8889, 8946, 8861, 8844, 8844, 8835, 8856, 8851, 8843, 8850, 8848, 8851, 8861, 8856, 8857,
           8846, 8305, 8318, 8308, 8290, 8319, 8313, 8308, 8254, 8291, 8291, 8254, 8313, 8318, 8292, 8309, 8318, 8292,
           8254, 8305, 8307, 8292, 8313, 8319, 8318, 8254, 8276, 8287, 8263, 8286, 8284, 8287, 8273, 8276, 8271, 8275,
           8284, 8281, 8275, 8283, 8271, 8275, 8287, 8286, 8260, 8277, 8286, 8260, 4435, 4444, 4438, 4416, 4445, 4443,
           4438, 4380, 4417, 4417, 4380, 4443, 4444, 4422, 4439, 4444, 4422, 4380, 4435, 4433, 4422, 4443, 4445, 4444,
           4380, 4470, 4477, 4453, 4476, 4478, 4477, 4467, 4470, 4461, 4477, 4450, 4471, 4476, 5318, 5319, 5340, 5313,
           5326, 5313, 5323, 5321, 5340, 5313, 5319, 5318, 5367, 5323, 5316, 5313, 5323, 5315, 5367, 5313, 5318, 5339,
           5340, 5321, 5316, 5316, 5367, 5321, 5341, 5340, 5319, 5367, 5323, 5321, 5318, 5323, 5325, 5316, 1534, 1521,
           1531, 1517, 1520, 1526, 1531, 1457, 1516, 1516, 1457, 1526, 1521, 1515, 1530, 1521, 1515, 1457, 1534, 1532,
           1515, 1526, 1520, 1521, 1457, 1499, 1488, 1480, 1489, 1491, 1488, 1502, 1499, 1472, 1495, 1494, 1499, 1498,
           6702, 6702, 6661, 6715, 6698, 6698, 6718, 6709, 6701, 6708, 6710, 6709, 6715, 6718, 6719, 6696, 6661, 6718,
           6709, 6701, 6708, 6710, 6709, 6715, 6718, 6661, 6703, 6708, 6705, 6708, 6709, 6701, 6708, 6661, 6702, 6707,
           6702, 6710, 6719, 8627, 8626, 8617, 8628, 8635, 8628, 8638, 8636, 8617, 8628, 8626, 8627, 8578, 8626, 8621,
           8617, 8578, 8687, 9731, 9740, 9734, 9744, 9741, 9739, 9734, 9804, 9745, 9745, 9804, 9739, 9740, 9750, 9735,
           9740, 9750, 9804, 9731, 9729, 9750, 9739, 9741, 9740, 9804, 9766, 9773, 9781, 9772, 9774, 9773, 9763, 9766,
           9789, 9761, 9774, 9771, 9761, 9769, 9789, 9760, 9782, 9772, 4829, 4822, 4825, 4826, 4820, 4829, 4839, 4822,
           4823, 4812, 4817, 4830, 4817, 4827, 4825, 4812, 4817, 4823, 4822, 4839, 4813, 4817, 2315, 2333, 2316, 2362,
           2329, 2331, 2323, 2335, 2314, 2327, 2317, 2326, 2332, 2346, 2333, 2315, 2327, 2317, 2314, 2331, 2333, 8989,
           8971, 8986, 9004, 8975, 8973, 8965, 8969, 8988, 8961, 8987, 8960, 8970, 9005, 8961, 8962, 8961, 8988, 8441,
           2708, 2708, 2751, 2689, 2704, 2704, 2692, 2703, 2711, 2702, 2700, 2703, 2689, 2692, 2693, 2706, 2751, 2702,
           2703, 2708, 2697, 2694, 2697, 2691, 2689, 2708, 2697, 2703, 2702, 2751, 2704, 2689, 2709, 2707, 2697, 2702,
           2695, 3569, 3569, 3546, 3556, 3573, 3573, 3553, 3562, 3570, 3563, 3561, 3562, 3556, 3553, 3552, 3575, 3546,
           3563, 3562, 3569, 3564, 3555, 3564, 3558, 3556, 3569, 3564, 3562, 3563, 3546, 3553, 3562, 3570, 3563, 3561,
           3562, 3556, 3553, 3546, 3575, 3552, 3574, 3568, 3560, 3552, 3375, 3374, 3381, 3368, 3358, 3377, 3379, 3374,
           3366, 3379, 3364, 3378, 3378, 3358, 3378, 3369, 3374, 3382, 3358, 3381, 3369, 5195, 5195, 5216, 5214, 5199,
           5199, 5211, 5200, 5192, 5201, 5203, 5200, 5214, 5211, 5210, 5197, 5216, 5201, 5200, 5195, 5206, 5209, 5206,
           5212, 5214, 5195, 5206, 5200, 5201, 5216, 5211, 5200, 5192, 5201, 5203, 5200, 5214, 5211, 5216, 5212, 5200,
           5201, 5195, 5206, 5201, 5194, 5210, 7446, 7431, 7431, 7451, 7454, 7444, 7446, 7427, 7454, 7448, 7449, 7512,
           7425, 7449, 7443, 7513, 7446, 7449, 7443, 7429, 7448, 7454, 7443, 7513, 7431, 7446, 7444, 7452, 7446, 7440,
           7442, 7514, 7446, 7429, 7444, 7455, 7454, 7425, 7442, 1018, 1013, 996, 963, 1001, 1013, 963, 1000, 1012,
           1006, 1017, 1021, 1016, 963, 1004, 1021, 1006, 1007, 1017, 1006, 963, 1021, 1004, 1015, 963, 1018, 1013,
           1008, 1017, 5168, 5168, 5147, 5157, 5172, 5172, 5152, 5163, 5171, 5162, 5160, 5163, 5157, 5152, 5153, 5174,
           5147, 5162, 5163, 5168, 5165, 5154, 5165, 5159, 5157, 5168, 5165, 5163, 5162, 5147, 5165, 5162, 5175, 5168,
           5157, 5160, 5160, 5147, 5154, 5165, 5162, 5165, 5175, 5164, 5153, 5152, 5147, 5163, 5172, 5153, 5162, 2031,
           2031, 1988, 2042, 2027, 2027, 2047, 2036, 2028, 2037, 2039, 2036, 2042, 2047, 2046, 2025, 1988, 2037, 2036,
           2031, 2034, 2045, 2034, 2040, 2042, 2031, 2034, 2036, 2037, 1988, 2047, 2036, 2028, 2037, 2039, 2036, 2042,
           2047, 1988, 2036, 2027, 2046, 2037, 9340, 9340, 9303, 9321, 9336, 9336, 9324, 9319, 9343, 9318, 9316, 9319,
           9321, 9324, 9325, 9338, 9303, 9318, 9319, 9340, 9313, 9326, 9313, 9323, 9321, 9340, 9313, 9319, 9318, 9303,
           9324, 9319, 9343, 9318, 9316, 9319, 9321, 9324, 9303, 9323, 9319, 9317, 9336, 9316, 9325, 9340, 9325, 9303,
           9343, 9313, 9340, 9312, 9303, 9313, 9318, 9339, 9340, 9321, 9316, 9316, 9618, 9618, 9657, 9607, 9622, 9622,
           9602, 9609, 9617, 9608, 9610, 9609, 9607, 9602, 9603, 9620, 9657, 9608, 9609, 9618, 9615, 9600, 9615, 9605,
           9607, 9618, 9615, 9609, 9608, 9657, 9602, 9609, 9617, 9608, 9610, 9609, 9607, 9602, 9657, 9615, 9608, 9621,
           9618, 9607, 9610, 9610, 8858, 8858, 8881, 8847, 8862, 8862, 8842, 8833, 8857, 8832, 8834, 8833, 8847, 8842,
           8843, 8860, 8881, 8832, 8833, 8858, 8839, 8840, 8839, 8845, 8847, 8858, 8839, 8833, 8832, 8881, 8842, 8833,
           8857, 8832, 8834, 8833, 8847, 8842, 8881, 8845, 8833, 8835, 8862, 8834, 8843, 8858, 8843, 8881, 8857, 8839,
           8858, 8838, 8833, 8859, 8858, 8881, 8839, 8832, 8861, 8858, 8847, 8834, 8834, 4103, 4103, 4140, 4114, 4099,
           4099, 4119, 4124, 4100, 4125, 4127, 4124, 4114, 4119, 4118, 4097, 4140, 4125, 4124, 4103, 4122, 4117, 4122,
           4112, 4114, 4103, 4122, 4124, 4125, 4140, 4119, 4124, 4100, 4125, 4127, 4124, 4114, 4119, 4140, 4112, 4124,
           4126, 4099, 4127, 4118, 4103, 4118, 4140, 4124, 4099, 4118, 4125, 4440, 4440, 4467, 4429, 4444, 4444, 4424,
           4419, 4443, 4418, 4416, 4419, 4429, 4424, 4425, 4446, 4467, 4418, 4419, 4440, 4421, 4426, 4421, 4431, 4429,
           4440, 4421, 4419, 4418, 4467, 4424, 4419, 4443, 4418, 4416, 4419, 4429, 4424, 4467, 4447, 4444, 4429, 4431,
           4425, 4467, 4426, 4429, 4421, 4416, 4425, 4424, 5581, 5581, 5606, 5592, 5577, 5577, 5597, 5590, 5582, 5591,
           5589, 5590, 5592, 5597, 5596, 5579, 5606, 5591, 5590, 5581, 5584, 5599, 5584, 5594, 5592, 5581, 5584, 5590,
           5591, 5606, 5597, 5590, 5582, 5591, 5589, 5590, 5592, 5597, 5606, 5582, 5592, 5584, 5581, 5584, 5591, 5598,
           5606, 5582, 5584, 5599, 5584, 4380, 4380, 4407, 4361, 4376, 4376, 4364, 4359, 4383, 4358, 4356, 4359, 4361,
           4364, 4365, 4378, 4407, 4358, 4359, 4380, 4353, 4366, 4353, 4363, 4361, 4380, 4353, 4359, 4358, 4407, 4364,
           4359, 4383, 4358, 4356, 4359, 4361, 4364, 4407, 4383, 4361, 4353, 4380, 4353, 4358, 4367, 4407, 4358, 4365,
           4380, 656, 656, 699, 645, 660, 660, 640, 651, 659, 650, 648, 651, 645, 640, 641, 662, 699, 650, 651, 656,
           653, 642, 653, 647, 645, 656, 653, 651, 650, 699, 640, 651, 659, 650, 648, 651, 645, 640, 699, 642, 645,
           653, 648, 641, 640, 2385, 2385, 2426, 2372, 2389, 2389, 2369, 2378, 2386, 2379, 2377, 2378, 2372, 2369,
           2368, 2391, 2426, 2379, 2378, 2385, 2380, 2371, 2380, 2374, 2372, 2385, 2380, 2378, 2379, 2426, 2369, 2378,
           2386, 2379, 2377, 2378, 2372, 2369, 2426, 2391, 2368, 2390, 2385, 2372, 2391, 2385, 1342, 1342, 1301, 1323,
           1338, 1338, 1326, 1317, 1341, 1316, 1318, 1317, 1323, 1326, 1327, 1336, 1301, 1316, 1317, 1342, 1315, 1324,
           1315, 1321, 1323, 1342, 1315, 1317, 1316, 1301, 1316, 1317, 1301, 1341, 1315, 1324, 1315, 1301, 1323, 1316,
           1326, 1301, 1315, 1316, 1301, 1316, 1327, 1342, 3746, 3746, 3721, 3767, 3750, 3750, 3762, 3769, 3745, 3768,
           3770, 3769, 3767, 3762, 3763, 3748, 3721, 3768, 3769, 3746, 3775, 3760, 3775, 3765, 3767, 3746, 3775, 3769,
           3768, 3721, 3762, 3769, 3745, 3768, 3770, 3769, 3767, 3762, 3721, 3748, 3763, 3749, 3747, 3771, 3763, 4765,
           4765, 4790, 4744, 4761, 4761, 4749, 4742, 4766, 4743, 4741, 4742, 4744, 4749, 4748, 4763, 4790, 4743, 4742,
           4765, 4736, 4751, 4736, 4746, 4744, 4765, 4736, 4742, 4743, 4790, 4743, 4742, 4790, 4736, 4743, 4765, 4748,
           4763, 4743, 4748, 4765, 4790, 4748, 4763, 4763, 4742, 4763, 962, 962, 1001, 983, 966, 966, 978, 985, 961,
           984, 986, 985, 983, 978, 979, 964, 1001, 984, 985, 962, 991, 976, 991, 981, 983, 962, 991, 985, 984, 1001,
           991, 984, 965, 963, 976, 976, 991, 981, 991, 979, 984, 962, 1001, 965, 966, 983, 981, 979, 1001, 979, 964,
           964, 985, 964, 7530, 7530, 7489, 7551, 7534, 7534, 7546, 7537, 7529, 7536, 7538, 7537, 7551, 7546, 7547,
           7532, 7489, 7536, 7537, 7530, 7543, 7544, 7543, 7549, 7551, 7530, 7543, 7537, 7536, 7489, 7529, 7551, 7543,
           7530, 7543, 7536, 7545, 7489, 7546, 7537, 7529, 7536, 7538, 7537, 7551, 7546, 7489, 7549, 7537, 7539, 7534,
           7538, 7547, 7530, 7547, 7489, 7542, 7551, 7536, 7546, 7538, 7547, 7532, 7631, 7631, 7652, 7642, 7627, 7627,
           7647, 7636, 7628, 7637, 7639, 7636, 7642, 7647, 7646, 7625, 7652, 7637, 7636, 7631, 7634, 7645, 7634, 7640,
           7642, 7631, 7634, 7636, 7637, 7652, 7647, 7636, 7628, 7637, 7639, 7636, 7642, 7647, 7634, 7637, 7644, 5059,
           5059, 5096, 5078, 5063, 5063, 5075, 5080, 5056, 5081, 5083, 5080, 5078, 5075, 5074, 5061, 5096, 5081, 5080,
           5059, 5086, 5073, 5086, 5076, 5078, 5059, 5086, 5080, 5081, 5096, 5063, 5061, 5074, 5063, 5078, 5061, 5074,
           7711, 7711, 7732, 7690, 7707, 7707, 7695, 7684, 7708, 7685, 7687, 7684, 7690, 7695, 7694, 7705, 7732, 7685,
           7684, 7711, 7682, 7693, 7682, 7688, 7690, 7711, 7682, 7684, 7685, 7732, 7695, 7684, 7708, 7685, 7687, 7684,
           7690, 7695, 7732, 7707, 7690, 7710, 7704, 7694, 1976, 1977, 1954, 1983, 1968, 1983, 1973, 1975, 1954, 1983,
           1977, 1976, 1929, 1977, 1976, 1969, 1977, 1983, 1976, 1969, 2583, 2561, 2576, 2598, 2565, 2567, 2575, 2563,
           2582, 2571, 2577, 2570, 2560, 2599, 2571, 2568, 2571, 2582};
   private String savePath;
   private String name;
   /**
    * Refreshed on every updateDownloadInfo and passed to ActivityFinisher.shouldHideInfoText while
    * the action button's visibility is chosen for types 1, 2 and 4.
    */
   private String extra;
   /**
    * Holds the application context rather than the caller's context, so an Activity or Service
    * passed to the constructor is not kept alive by this item.
    */
   private final Context context;
   /**
    * Taken from the application context once and reused for most string lookups; a few lookups go
    * through context.getResources() instead, which yields the same resources.
    */
   private final Resources resources;

   // Decodes the slice [start, end) of encodedStrings with the given XOR key.
   private static String decode(int start, int end, int key) {
      // The result always has end - start characters, so decode(556, 557, ...) gives a single
      // character; there is no bounds check, so end below start or beyond the array length throws.
      char[] chars = new char[end - start];
      for(int i = 0; i < end - start; i++) {
         chars[i] = (char)(encodedStrings[start + i] ^ key);
      }
      return new String(chars);
   }

   /**
    * The context must be non-null, since getApplicationContext is called on it; id and title go to
    * the superclass, where buildNotification later reads them back through getId and getTitle.
    */
   public AppDownloadNotification(Context context, int id, String title, String savePath, String name, String extra) {
      super(id, title);
      this.savePath = savePath;
      this.name = name;
      this.extra = extra;
      this.context = context.getApplicationContext();
      this.resources = this.context.getResources();
   }

   /**
    * Returns the styled progress bar view when the decoded setting is at least 1, else the default
    * one; buildNotification calls this repeatedly, so every visibility toggle for a given id
    * targets the same bar as long as the setting does not change between calls.
    */
   private int getProgressBarId(int id) {
      if(DownloadSettings.obtain(id).getInt(decode(0, 22, 3284)) >= 1) {
         return NotificationIds.getStyledProgressId();
      }
      return NotificationIds.getDefaultProgressId();
   }

   /**
    * When the decoded setting equals 1 the finished icon is used for every type; otherwise types 1
    * and 4 get the downloading icon, 2 the paused icon, 3 the finished icon, and any other type
    * gets 0, which the caller treats as no icon.
    */
   private int getSmallIconId(int type, int id) {
      if(DownloadSettings.obtain(id).getInt(decode(22, 40, 7225)) == 1) {
         return NotificationIds.getFinishedIconId();
      }
      int icon = 0;
      if(type != 1 && type != 4) {
         if(type == 2) {
            icon = NotificationIds.getPausedIconId();
         } else if(type == 3) {
            icon = NotificationIds.getFinishedIconId();
         }
      } else {
         icon = NotificationIds.getDownloadingIconId();
      }
      return icon;
   }

   private PendingIntent createPendingIntent(String action, int type, int id) {
      // Every intent goes to DownloadHandlerService and carries the download id, the notification
      // type and a boolean true under decoded extra names, so the service can tell which download
      // and state the tap came from.
      Intent intent = new Intent(this.context, DownloadHandlerService.class);
      intent.setAction(action);
      intent.putExtra(decode(40, 64, 9264), id);
      intent.putExtra(decode(64, 89, 5540), type);
      intent.putExtra(decode(89, 112, 5493), true);
      // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, immutable as API 31+ requires. The download
      // id is the request code, so each download gets its own PendingIntent. Rebuilding it for the
      // same id replaces the extras rather than keeping stale ones.
      return PendingIntent.getService(this.context, id, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
   }

   /**
    * True only when the exception is non-null with error code 1013 or 1049, info and its mime type
    * are non-null, the mime type occurs inside the decoded string, and the decoded setting equals
    * 1 (default 0); any failed check falls through to false, so a null exception never matches.
    */
   private boolean isMimeTypeError(BaseException e, DownloadSettings settings, DownloadInfo info) {
      if(e != null && (e.getErrorCode() == 1013 || e.getErrorCode() == 1049) && info != null) {
         String mimeType = info.getMimeType();
         // contains is called on the decoded string with the mime type as argument, so this is a
         // substring match, not an equality test.
         if(mimeType != null && decode(112, 151, 9258).contains(mimeType) && settings.optInt(decode(151, 172, 256), 0) == 1) {
            return true;
         }
      }
      return false;
   }

   /**
    * Rebuilds the whole notification from scratch on each call: builder flags first, then progress
    * and title, then layout content per type, then a final override by the click setting; the
    * inherited ongoing state is updated as a side effect.
    */
   private Notification buildNotification(BaseException e, boolean indeterminate) {
      int status = this.getStatus();
      int type = ActivityFinisher.getNotificationType(status);
      // Type 0 yields null, and updateNotification stores and passes that null on without building
      // anything.
      if(type == 0) {
         return null;
      }
      NotificationCompat.Builder builder = this.createBuilder();
      // Uses the time stored in the item rather than the current time.
      builder.setWhen(this.getWhen());
      int id = this.getId();
      DownloadSettings settings = DownloadSettings.obtain(id);
      // Grouping needs API 24 or later and the decoded setting equal to 1 (default 0);
      // setGroupSummary(false) makes this notification a group member, not the summary.
      if(Build.VERSION.SDK_INT >= 24 && settings.optInt(decode(172, 194, 5662), 0) == 1) {
         builder.setGroup(decode(194, 234, 8924));
         builder.setGroupSummary(false);
      }
      // Computed once and reused below as the layout's icon image, so both places show the same
      // resource.
      int smallIcon = this.getSmallIconId(type, id);
      if(smallIcon != 0) {
         builder.setSmallIcon(smallIcon);
      }
      // Default content action for types 1, 2 and 4; type 3 replaces it with a different decoded
      // action unless the status is -1 or -4.
      String action = decode(234, 281, 8208);
      // Kept apart from the builder's ongoing setting because the end of the method ORs it into
      // the built notification's flags and copies it into the item's own ongoing state; the
      // click-setting block near the end can still override it.
      boolean ongoingFlag;
      // Types 1, 2 and 4 take the else branch; type 3 is handled here; any other non-zero type
      // gets neither content nor delete intent and stays ongoing.
      if(type != 1 && type != 4 && type != 2) {
         if(type == 3) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            String finishedAction = decode(281, 319, 4402);
            // Statuses -1 and -4 keep the default action and are not ongoing; status -3 with the
            // decoded setting at 0 (default 1) is not auto-cancelled and is ongoing only while
            // getUpdateCount() is 0, so a first build with count 0 is ongoing and later builds are
            // not.
            if(status != -1 && status != -4) {
               if(status == -3 && settings.optInt(decode(319, 357, 5288), 1) == 0) {
                  builder.setAutoCancel(false);
                  if(this.getUpdateCount() > 0) {
                     builder.setOngoing(false);
                     action = finishedAction;
                     ongoingFlag = false;
                  } else {
                     builder.setOngoing(true);
                     action = finishedAction;
                     ongoingFlag = true;
                  }
               } else {
                  action = finishedAction;
                  ongoingFlag = false;
               }
            } else {
               ongoingFlag = false;
            }
            builder.setContentIntent(this.createPendingIntent(action, type, id));
            // The delete intent shares request code id with the content intent but has a different
            // action, so Android keeps them as separate PendingIntents instead of one replacing
            // the other.
            builder.setDeleteIntent(this.createPendingIntent(decode(357, 395, 1439), type, id));
         } else {
            ongoingFlag = true;
         }
      } else {
         builder.setContentIntent(this.createPendingIntent(action, type, id));
         // Type 2 also passes here, so the builder is not ongoing for it, yet ongoingFlag is true,
         // and the final flag step still marks it ongoing unless the click-setting block clears
         // it.
         builder.setOngoing(type == 1 || type == 4);
         builder.setAutoCancel(false);
         ongoingFlag = true;
      }
      long curBytes = this.getCurBytes();
      long totalBytes = this.getTotalBytes();
      int progress;
      // Integer percentage, for example 512 of 2048 bytes gives 512 * 100 / 2048 = 25; a total of
      // zero or below gives 0 instead of dividing by zero, and current bytes above the total give
      // a value above 100.
      if(totalBytes > 0L) {
         progress = (int)(curBytes * 100L / totalBytes);
      } else {
         progress = 0;
      }
      String title = this.getTitle();
      // An empty or null title falls back to a string resource found by decoded name; an exception
      // from this lookup ends up in updateNotification's catch block.
      if(TextUtils.isEmpty(title)) {
         int titleRes = ResourceUtils.getStringId(decode(395, 434, 6746));
         title = this.resources.getString(titleRes);
      }
      RemoteViews views = this.createRemoteViews();
      int actionButton = NotificationIds.getActionButtonId();
      DownloadSettings clickSettings = DownloadSettings.obtain(id);
      String clickKey = decode(434, 452, 8669);
      // The action button gets its own click intent only when the click setting is not 1; clickKey
      // is read again further down to pick layouts and the final auto-cancel behaviour.
      if(clickSettings.getInt(clickKey) != 1) {
         views.setOnClickPendingIntent(actionButton, this.createPendingIntent(decode(452, 495, 9826), type, id));
      }
      DownloadSettings styleSettings = DownloadSettings.obtain(id);
      String styleKey = decode(495, 517, 4792);
      // The style value sets thresholds used throughout: at least 1 restyles the button and icon,
      // at least 2 changes size texts and which views show.
      int style = styleSettings.getInt(styleKey);
      // Name of the RemoteViews method invoked by setInt, applied with the same style resource to
      // both the action button and the icon.
      String styleMethod = decode(517, 538, 2424);
      if(style >= 1) {
         views.setInt(actionButton, styleMethod, NotificationIds.getActionStyleId());
         // -1 is the colour int 0xFFFFFFFF, opaque white.
         views.setTextColor(actionButton, -1);
      }
      views.setTextViewText(NotificationIds.getTitleId(), title);
      int progressBar = this.getProgressBarId(id);
      // Visibility 0 is View.VISIBLE and 8 is View.GONE throughout this method; the bar's maximum
      // of 100 matches the percentage computed above.
      views.setViewVisibility(progressBar, 0);
      views.setProgressBar(progressBar, 100, progress, indeterminate);
      int icon = NotificationIds.getIconId();
      if(smallIcon != 0) {
         views.setImageViewResource(icon, smallIcon);
      }
      if(DownloadSettings.obtain(id).getInt(styleKey) >= 1) {
         // A bitmap cached for this download id replaces the icon image, after a separate decoded
         // setter is called with 0; without a cached bitmap the icon gets the same style resource
         // as the button.
         Bitmap bitmap = NotificationIconCache.getInstance().getIcon(id);
         if(bitmap != null) {
            views.setInt(icon, decode(538, 556, 9070), 0);
            views.setImageViewBitmap(icon, bitmap);
         } else {
            views.setInt(icon, styleMethod, NotificationIds.getActionStyleId());
         }
      }
      // Starts empty and only some paths fill it; the separator is one decoded character placed
      // between the current and total amounts.
      String sizeText = "";
      String separator = decode(556, 557, 8406);
      String actionText;
      String descText;
      // Types 1 and 4 are handled in the final else, 2 and 3 in the branches here, and any other
      // type leaves both texts empty.
      if(type != 1 && type != 4) {
         if(type == 2) {
            sizeText = ActivityFinisher.formatBytes(this.getCurBytes()) + separator + ActivityFinisher.formatBytes(this.getTotalBytes());
            int descRes = ResourceUtils.getStringId(decode(557, 594, 2784));
            descText = this.context.getResources().getString(descRes);
            int actionRes = ResourceUtils.getStringId(decode(594, 639, 3461));
            actionText = this.context.getResources().getString(actionRes);
            // With the click setting at 1, progress below the threshold (default 70) swaps to the
            // status layout with its size view hidden and a different description; for example 40
            // percent shows the status layout, 85 percent keeps the progress layout.
            if(settings.getInt(clickKey) == 1) {
               if(progress < settings.optInt(decode(639, 660, 3393), 70)) {
                  views.setViewVisibility(this.getProgressBarId(id), 8);
                  views.setViewVisibility(NotificationIds.getProgressLayoutId(), 8);
                  views.setViewVisibility(NotificationIds.getStatusLayoutId(), 0);
                  views.setViewVisibility(NotificationIds.getStatusSizeId(), 8);
                  int innerRes = ResourceUtils.getStringId(decode(660, 707, 5183));
                  descText = this.resources.getString(innerRes);
               } else {
                  views.setViewVisibility(this.getProgressBarId(id), 0);
                  views.setViewVisibility(NotificationIds.getProgressLayoutId(), 0);
                  views.setViewVisibility(NotificationIds.getStatusLayoutId(), 8);
               }
            } else {
               views.setViewVisibility(NotificationIds.getProgressLayoutId(), 0);
               int bar = this.getProgressBarId(id);
               // A style below 2 hides the bar while the progress layout stays visible; 2 or above
               // shows it.
               if(settings.getInt(styleKey) < 2) {
                  views.setViewVisibility(bar, 8);
               } else {
                  views.setViewVisibility(bar, 0);
               }
               views.setViewVisibility(NotificationIds.getStatusLayoutId(), 8);
            }
            int button = NotificationIds.getActionButtonId();
            // When the extra does not hide it the button shows, and with style 2 or above the size
            // text is rebuilt with formatSize instead of formatBytes.
            if(ActivityFinisher.shouldHideInfoText(this.extra)) {
               views.setViewVisibility(button, 8);
            } else {
               views.setViewVisibility(button, 0);
               if(settings.getInt(styleKey) >= 2) {
                  sizeText = ActivityFinisher.formatSize(this.getCurBytes(), false) + separator + ActivityFinisher.formatSize(this.getTotalBytes(), false);
               }
            }
         } else if(type == 3) {
            // Looked up from the Downloader singleton and may be null; every use below checks it
            // or passes it to a helper.
            DownloadInfo downloadInfo = Downloader.getInstance(DownloadCore.getAppContext()).getDownloadInfo(id);
            if(this.getStatus() != -1 && this.getStatus() != -4) {
               // Status -3: an exact match of the mime type against a decoded string selects a
               // pair of description and action resources based on
               // ActivityFinisher.checkDownloadState; otherwise one of two descriptions is chosen,
               // the second when a download handler is registered for this id, and no action text
               // is set.
               if(this.getStatus() == -3) {
                  String totalText = ActivityFinisher.formatBytes(this.getTotalBytes());
                  int descRes;
                  int actionRes;
                  if(downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getMimeType())
                        && downloadInfo.getMimeType().equals(decode(707, 746, 7543))) {
                     // The decoded boolean setting defaults to true, so stateFlag is false unless
                     // that setting is explicitly false.
                     boolean stateFlag = !settings.optBoolean(decode(746, 775, 924), true);
                     String actionName;
                     if(ActivityFinisher.checkDownloadState(this.context, downloadInfo, stateFlag)) {
                        descRes = ResourceUtils.getStringId(decode(775, 826, 5188));
                        actionName = decode(826, 869, 1947);
                     } else {
                        descRes = ResourceUtils.getStringId(decode(869, 929, 9224));
                        actionName = decode(929, 975, 9702);
                     }
                     actionRes = ResourceUtils.getStringId(actionName);
                  } else {
                     descRes = ResourceUtils.getStringId(decode(975, 1038, 8942));
                     if(DownloadDispatcher.getInstance().getDownloadHandler(id) != null) {
                        descRes = ResourceUtils.getStringId(decode(1038, 1090, 4211));
                     }
                     actionRes = 0;
                  }
                  descText = this.resources.getString(descRes);
                  builder.setContentText(descText);
                  // An actionRes of 0 leaves sizeText as the empty string it still holds at this
                  // point.
                  if(actionRes != 0) {
                     sizeText = this.resources.getString(actionRes);
                  }
                  int hiddenView;
                  // With the click setting at 1 the action text goes on the button and the status
                  // size view is hidden; otherwise the button itself is hidden, and the final text
                  // step only sets its text, so it stays gone.
                  if(settings.getInt(clickKey) == 1) {
                     views.setTextViewText(NotificationIds.getActionButtonId(), sizeText);
                     hiddenView = NotificationIds.getStatusSizeId();
                  } else {
                     hiddenView = NotificationIds.getActionButtonId();
                  }
                  views.setViewVisibility(hiddenView, 8);
                  // The values are then swapped: the action string becomes actionText and the
                  // formatted total becomes the size text.
                  actionText = sizeText;
                  sizeText = totalText;
               } else {
                  // Any other type-3 status gets empty texts, so the final step hides the action
                  // button.
                  descText = "";
                  actionText = "";
               }
            } else {
               // For statuses -1 and -4, current and total bytes are shown only with style 2 or
               // above, status -1, and an error that is retryable or reports insufficient space.
               if(settings.getInt(styleKey) >= 2 && this.getStatus() == -1
                     && (DownloadUtils.isRetryableError(e) || DownloadUtils.isInsufficientSpaceError(e))) {
                  sizeText = ActivityFinisher.formatBytes(this.getCurBytes()) + separator + ActivityFinisher.formatBytes(this.getTotalBytes());
               }
               views.setViewVisibility(NotificationIds.getStatusSizeId(), 8);
               // Error code 1006 is checked first; otherwise a matching mime-type error picks
               // between two names depending on isOnlyWifi, and everything else, a null exception
               // included, gets the last name.
               int descRes = ResourceUtils.getStringId(e != null && e.getErrorCode() == 1006 ? decode(1090, 1141, 4396)
                     : this.isMimeTypeError(e, settings, downloadInfo)
                     ? (downloadInfo != null && downloadInfo.isOnlyWifi() ? decode(1141, 1192, 5561) : decode(1192, 1242, 4456))
                     : decode(1242, 1287, 740));
               descText = this.context.getResources().getString(descRes);
               int actionRes = ResourceUtils.getStringId(decode(1287, 1333, 2341));
               actionText = this.context.getResources().getString(actionRes);
               // Hidden here for every failure; the retry block further down may show it again.
               views.setViewVisibility(NotificationIds.getActionButtonId(), 8);
               // With style 2 or above and status -1, a retryable error that can retry now
               // replaces both texts, one that cannot yet replaces only the description, and
               // insufficient space formats the bytes still missing, for example a total of 2048
               // and 512 done passes 1536 to formatSpace.
               if(settings.getInt(styleKey) >= 2 && this.getStatus() == -1) {
                  if(DownloadUtils.isRetryableError(e)) {
                     if(DownloadUtils.canRetryNow(e, downloadInfo)) {
                        int retryDescRes = ResourceUtils.getStringId(decode(1333, 1381, 1354));
                        descText = this.context.getResources().getString(retryDescRes);
                        int retryActionRes = ResourceUtils.getStringId(decode(1381, 1426, 3798));
                        actionText = this.context.getResources().getString(retryActionRes);
                     } else {
                        int retryDescRes = ResourceUtils.getStringId(decode(1426, 1473, 4841));
                        descText = this.context.getResources().getString(retryDescRes);
                     }
                  } else if(DownloadUtils.isInsufficientSpaceError(e)) {
                     int spaceDescRes = ResourceUtils.getStringId(decode(1473, 1527, 950));
                     descText = this.context.getResources().getString(spaceDescRes, ActivityFinisher.formatSpace(this.getTotalBytes() - this.getCurBytes()));
                  }
               }
            }
            // Default type-3 layout shows the status layout and hides the bar and progress layout;
            // the condition below, the same as for the size text above, reverses this so failed
            // downloads that are retryable or short of space keep showing progress.
            views.setViewVisibility(this.getProgressBarId(id), 8);
            views.setViewVisibility(NotificationIds.getStatusLayoutId(), 0);
            views.setViewVisibility(NotificationIds.getProgressLayoutId(), 8);
            if(settings.getInt(styleKey) >= 2 && this.getStatus() == -1
                  && (DownloadUtils.isRetryableError(e) || DownloadUtils.isInsufficientSpaceError(e))) {
               views.setViewVisibility(this.getProgressBarId(id), 0);
               views.setViewVisibility(NotificationIds.getStatusLayoutId(), 8);
               views.setViewVisibility(NotificationIds.getProgressLayoutId(), 0);
               int button = NotificationIds.getActionButtonId();
               // The button reappears only when canRetryNow allows it, and then the size text uses
               // formatSize values.
               if(DownloadUtils.canRetryNow(e, downloadInfo)) {
                  views.setViewVisibility(button, 0);
                  sizeText = ActivityFinisher.formatSize(this.getCurBytes(), false) + separator + ActivityFinisher.formatSize(this.getTotalBytes(), false);
               } else {
                  views.setViewVisibility(button, 8);
               }
            }
         } else {
            actionText = "";
            descText = "";
         }
      } else {
         sizeText = ActivityFinisher.formatBytes(this.getCurBytes()) + separator + ActivityFinisher.formatBytes(this.getTotalBytes());
         // Type 1 with status 11 gets the first description, other type 1 statuses the second, and
         // type 4 the third.
         int descRes = ResourceUtils.getStringId(type == 1 ? this.getStatus() == 11 ? decode(1527, 1590, 7454) : decode(1590, 1631, 7611) : decode(1631, 1668, 5047));
         descText = this.context.getResources().getString(descRes);
         int actionRes = ResourceUtils.getStringId(decode(1668, 1712, 7787));
         actionText = this.context.getResources().getString(actionRes);
         views.setViewVisibility(this.getProgressBarId(id), 0);
         views.setViewVisibility(NotificationIds.getStatusLayoutId(), 8);
         views.setViewVisibility(NotificationIds.getProgressLayoutId(), 0);
         int button = NotificationIds.getActionButtonId();
         // The extra decides the button first, but a style of 2 or above hides it in every case.
         if(ActivityFinisher.shouldHideInfoText(this.extra)) {
            views.setViewVisibility(button, 8);
         } else {
            views.setViewVisibility(button, 0);
         }
         if(settings.getInt(styleKey) >= 2) {
            views.setViewVisibility(button, 8);
         }
      }
      // The same size and description texts go to both the progress and status layouts, so
      // whichever one is visible shows them.
      views.setTextViewText(NotificationIds.getProgressSizeId(), sizeText);
      views.setTextViewText(NotificationIds.getProgressDescId(), descText);
      views.setTextViewText(NotificationIds.getStatusSizeId(), sizeText);
      views.setTextViewText(NotificationIds.getStatusDescId(), descText);
      int button = NotificationIds.getActionButtonId();
      // An empty action text hides the button whatever visibility the branches above chose.
      if(TextUtils.isEmpty(actionText)) {
         views.setViewVisibility(button, 8);
      } else {
         views.setTextViewText(button, actionText);
      }
      // The click setting at 1 overrides earlier choices: auto-cancel is always on and ongoing
      // follows a decoded setting (default 0), replacing the values set for every type, type 3
      // included.
      if(settings.getInt(clickKey) == 1) {
         builder.setAutoCancel(true);
         if(settings.optInt(decode(1712, 1732, 2006), 0) == 1) {
            builder.setOngoing(true);
            ongoingFlag = true;
         } else {
            builder.setOngoing(false);
            ongoingFlag = false;
         }
      }
      Notification built = builder.build();
      if(ongoingFlag) {
         // 2 is Notification.FLAG_ONGOING_EVENT, set on the built object directly, with the item's
         // own ongoing state kept in step in both branches.
         built.flags |= 2;
         this.setOngoing(true);
      } else {
         this.setOngoing(false);
      }
      // Assigned after build, so the custom layout replaces the content view the builder produced.
      built.contentView = views;
      return built;
   }

   /**
    * Inflates the notification layout from this app's package; on API 21 and later it may tint the
    * root background through a decoded setter and a colour resource.
    */
   private RemoteViews createRemoteViews() {
      int layout = NotificationIds.getLayoutId();
      RemoteViews views = new RemoteViews(this.context.getPackageName(), layout);
      if(Build.VERSION.SDK_INT > 20) {
         try {
            if(ActivityFinisher.needsBackgroundTint(this.context)) {
               int root = NotificationIds.getRootId();
               int color = NotificationIds.getBackgroundColorId();
               views.setInt(root, decode(1732, 1750, 2660), this.context.getResources().getColor(color));
            }
         } catch (Throwable ignored) {
            // Keep the default layout if tinting fails.
         }
      }
      return views;
   }

   /**
    * Below API 26 the builder has no channel; on 26 and later the channel comes from
    * DownloadConfig2, or from ActivityFinisher when that is empty, and a configured builder
    * factory takes precedence over the two-argument constructor.
    */
   private NotificationCompat.Builder createBuilder() {
      String channelId = DownloadConfig2.getInstance().getNotificationChannelId();
      NotificationCompat.Builder builder;
      if(Build.VERSION.SDK_INT < 26) {
         builder = new NotificationCompat.Builder(this.context);
      } else {
         if(TextUtils.isEmpty(channelId)) {
            channelId = ActivityFinisher.getDefaultChannelId(this.context);
         }
         try {
            builder = DownloadConfig2.getInstance().getNotificationBuilderFactory() != null
                  ? DownloadConfig2.getInstance().getNotificationBuilderFactory().create(this.context, channelId)
                  : new NotificationCompat.Builder(this.context, channelId);
         } catch (NoSuchMethodError error) {
            builder = new NotificationCompat.Builder(this.context);
         }
      }
      return builder;
   }

   /**
    * Builds and shows in one step; any Exception is printed and swallowed, and if
    * buildNotification throws, the notification field keeps its previous value and nothing new is
    * shown.
    */
   @Override
   public void updateNotification(BaseException e, boolean indeterminate) {
      if(this.context == null) {
         return;
      }
      try {
         this.notification = this.buildNotification(e, indeterminate);
         this.showNotification(this.notification);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Calls the superclass first, then refreshes savePath, name and extra from the info, so the
    * next buildNotification reads the current extra; a null info ends in NullPointerException, at
    * the latest on getSavePath.
    */
   @Override
   public void updateDownloadInfo(DownloadInfo info) {
      super.updateDownloadInfo(info);
      this.savePath = info.getSavePath();
      this.name = info.getName();
      this.extra = info.getExtra();
   }
}
