/*
 * Writes fixed tuning values into an Android MediaFormat. configureFormat sets one string entry
 * and then chooses integer values by codecType. logFormat sets one integer and prints the whole
 * format at debug level, and enableFeature sets one integer flag. All keys and values are decoded
 * at runtime from one table, and a null format makes each method return without effect.
 */
package com.component.ttvideo.player;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.util.Log;

public class PlayerFormatHelper {
   private static short[] encodedChars =  {2215, 2228, 2239, 2229, 2238, 2211, 2303, 2208, 2213, 2232, 2300, 2228, 2217, 2213, 2300, 2215, 2209, 2209, 2300, 2229, 2228, 2236, 2238, 2303, 2209, 2211, 2238, 2226, 2228, 2210, 2210, 2300, 2209, 2228, 2211, 2226, 2228, 2239, 2213, 4164, 4172, 4173, 4160, 4168, 4175, 4166, 4187, 4164, 4168, 4189, 4105, 4116, 4105, 592, 611, 616, 610, 617, 628, 599, 594, 591, 1879, 1860, 1871, 1861, 1870, 1875, 1807, 1872, 1877, 1864, 1804, 1860, 1881, 1877, 1804, 1879, 1873, 1873, 1807, 1868, 1870, 1861, 1860, 1690, 1667, 1668, 1677, 1695, 1693, 1686, 1687, 1677, 1695, 1683, 1692, 1671, 1683, 1694, 8867, 8880, 8891, 8881, 8890, 8871, 8955, 8868, 8865, 8892, 8952, 8880, 8877, 8865, 8952, 8867, 8869, 8869, 8952, 8884, 8892, 8880, 8955, 8889, 8865, 8888, 8952, 8884, 8886, 8880, 8952, 8870, 8865, 8871, 2761, 2778, 2769, 2779, 2768, 2765, 2705, 2766, 2763, 2774, 2706, 2778, 2759, 2763, 2706, 2761, 2767, 2767, 2706, 2782, 2774, 2778, 2705, 2771, 2763, 2770, 2706, 2764, 2782, 2763, 2706, 2768, 2777, 2777, 2764, 2778, 2763, 8417, 8434, 8441, 8435, 8440, 8421, 8377, 8422, 8419, 8446, 8378, 8434, 8431, 8419, 8378, 8417, 8423, 8423, 8378, 8438, 8446, 8434, 8377, 8443, 8419, 8442, 8378, 8420, 8438, 8419, 8378, 8432, 8438, 8446, 8441, 9051, 9032, 9027, 9033, 9026, 9055, 8963, 9052, 9049, 9028, 8960, 9032, 9045, 9049, 8960, 9051, 9053, 9053, 8960, 9038, 9036, 9033, 9032, 8963, 9038, 9036, 9033, 9032, 8960, 9025, 9032, 9051, 9032, 9025, 4585, 4602, 4593, 4603, 4592, 4589, 4529, 4590, 4587, 4598, 4530, 4602, 4583, 4587, 4530, 4585, 4591, 4591, 4530, 4606, 4598, 4602, 4529, 4595, 4587, 4594, 4530, 4606, 4604, 4602, 4530, 4605, 4589, 4598, 4600, 4599, 4587, 4593, 4602, 4588, 4588, 4530, 4595, 4592, 4584, 2840, 2827, 2816, 2826, 2817, 2844, 2880, 2847, 2842, 2823, 2883, 2827, 2838, 2842, 2883, 2840, 2846, 2846, 2883, 2831, 2823, 2827, 2880, 2818, 2842, 2819, 2883, 2831, 2829, 2827, 2883, 2828, 2844, 2823, 2825, 2822, 2842, 2816, 2827, 2845, 2845, 2883, 2822, 2823, 2825, 2822, 1533, 1518, 1509, 1519, 1508, 1529, 1445, 1530, 1535, 1506, 1446, 1518, 1523, 1535, 1446, 1519, 1518, 1512, 1446, 1511, 1508, 1532, 1446, 1511, 1514, 1535, 1518, 1509, 1512, 1522, 1445, 1518, 1509, 1514, 1513, 1511, 1518};

   private static String decode(int offset, int length, int key){
       char[] _buffer = new char[length - offset];
       for (int _ptr = 0; _ptr < length - offset; _ptr ++){
           _buffer[_ptr] = (char)(encodedChars[offset + _ptr] ^ key);
       }
       return new String(_buffer);
   }

    /**
     * Changes the format before logging it, so the printed text already includes the value 50 set
     * here.
     */
    public static void logFormat(MediaFormat format) {
        if (format == null) {
            return;
        }

        format.setInteger(decode(0, 39, 2257), 50);
        String msg = decode(39, 53, 4137) + format.toString();
        Log.d(decode(53, 62, 518), msg);
    }

    /**
     * MediaFormat exists from API 16, which is why this method carries that API level.
     */
    @TargetApi(16)
    public static void configureFormat(MediaFormat format, int codecType) {
        if (format == null) {
            return;
        }

        // Runs for every codecType, including the types that the check below otherwise leaves
        // untouched.
        format.setString(decode(62, 85, 1825), decode(85, 100, 1746));
        String fixedValueKey = decode(100, 134, 8917);
        String midValueKey = decode(134, 171, 2751);
        String highValueKey = decode(171, 206, 8343);
        String modeValueKey = decode(206, 240, 9005);
        // Values by codecType: 0 gives modeValueKey 10, highValueKey 65 and midValueKey 60; 1
        // gives 20, 65 and 60; 2 gives 15, 70 and 70.
        int midValue;
        // Only modes 0, 1 and 2 are configured; any other mode leaves the format as it is.
        if (codecType != 0 && codecType != 1) {
            if (codecType != 2) {
                return;
            }
            format.setInteger(modeValueKey, 15);
            midValue = 70;
            format.setInteger(highValueKey, 70);
        } else {
            format.setInteger(modeValueKey, codecType == 0 ? 10 : 20);
            format.setInteger(highValueKey, 65);
            midValue = 60;
        }
        // Shared tail for the three handled types: midValueKey gets the value chosen above, then
        // the remaining keys get the fixed values 50, 20 and 20.
        format.setInteger(midValueKey, midValue);
        format.setInteger(fixedValueKey, 50);
        format.setInteger(decode(240, 285, 4511), 20);
        format.setInteger(decode(285, 331, 2926), 20);
    }

    public static void enableFeature(MediaFormat format) {
        if (format == null) {
            return;
        }

        // Sets a single decoded key to 1; nothing else in the format changes.
        format.setInteger(decode(331, 368, 1419), 1);
    }
}
