/*
 * Turns a numeric status code into a message string. Every message is stored as a run of
 * XOR-masked values in one short array. For each code, getMessageForCode picks a start index, an
 * end index and a key, and decode unmasks that slice into a new String on each call. The slices
 * named in the switch sit back to back and cover indices 0 to 900 with no overlap, each with its
 * own key. Nothing is cached, so repeated lookups repeat the decoding work.
 */
package com.ss.android.socialbase.downloader.codeformat;

/**
 * Maps a status code to its text; unknown codes give an empty string.
 */
public class ErrorMessages {

    /**
     * Holds every message, with each case of getMessageForCode owning one contiguous run of
     * entries. Runs go from code 507 at the front (0..20) down to code 100 (789..797), with 510,
     * 509, 600, 451 and 449 placed after it. Every value is below 32768, so widening a short to
     * int in decode never sign-extends.
     */
    private static short[] encodedChars = {
            7122, 7157, 7144, 7150, 7165, 7165, 7154, 7160, 7154, 7166, 7157, 7151, 7099, 7112,
            7151, 7156, 7145, 7162, 7164, 7166, 7787, 7772, 7759, 7764, 7772, 7763, 7753, 7709, 7804, 7761, 7758, 7762,
            7709, 7795, 7768, 7770, 7762, 7753, 7764, 7772, 7753, 7768, 7758, 8774, 8794, 8794, 8798, 8750, 8792, 8811,
            8828, 8829, 8807, 8801, 8800, 8750, 8768, 8801, 8826, 8750, 8797, 8827, 8830, 8830, 8801, 8828, 8826, 8811,
            8810, 4822, 4848, 4837, 4852, 4838, 4848, 4840, 4785, 4805, 4856, 4860, 4852, 4862, 4836, 4837, 3791, 3833,
            3822, 3818, 3829, 3839, 3833, 3772, 3785, 3826, 3837, 3818, 3837, 3829, 3824, 3837, 3838, 3824, 3833, 8815,
            8780, 8777, 8717, 8810, 8780, 8793, 8776, 8794, 8780, 8788, 5302, 5271, 5260, 5336, 5297, 5269, 5256, 5268,
            5277, 5269, 5277, 5270, 5260, 5277, 5276, 1458, 1429, 1423, 1438, 1417, 1429, 1434, 1431, 1499, 1448, 1438,
            1417, 1421, 1438, 1417, 1499, 1470, 1417, 1417, 1428, 1417, 6657, 6692, 6707, 6694, 6709, 6704, 6705, 6772,
            6662, 6705, 6693, 6689, 6717, 6694, 6705, 6704, 5436, 5383, 5382, 5403, 5389, 5388, 5403, 5388, 5389, 5449,
            5418, 5382, 5381, 5381, 5388, 5386, 5405, 5376, 5382, 5383, 4142, 4105, 4097, 4100, 4109, 4108, 4168, 4140,
            4109, 4120, 4109, 4102, 4108, 4109, 4102, 4107, 4113, 6800, 6835, 6847, 6839, 6841, 6840, 3802, 3809, 3839,
            3837, 3808, 3820, 3818, 3836, 3836, 3822, 3821, 3811, 3818, 3759, 3786, 3809, 3835, 3814, 3835, 3830, 9544,
            9587, 9587, 9532, 9553, 9597, 9586, 9573, 9532, 9567, 9587, 9586, 9586, 9593, 9599, 9576, 9589, 9587, 9586,
            9583, 7424, 7534, 7460, 7529, 7464, 7529, 7485, 7468, 7464, 7481, 7462, 7485, 9328, 9293, 9285, 9296, 9302,
            9281, 9300, 9281, 9308, 9306, 9307, 9237, 9331, 9300, 9308, 9305, 9296, 9297, 2136, 2159, 2171, 2175, 2159,
            2169, 2174, 2159, 2158, 2090, 2136, 2155, 2148, 2157, 2159, 2090, 2116, 2149, 2174, 2090, 2137, 2155, 2174,
            2147, 2169, 2156, 2147, 2155, 2152, 2150, 2159, 9078, 9037, 9040, 9046, 9043, 9043, 9036, 9041, 9047, 9030,
            9031, 8963, 9070, 9030, 9031, 9034, 9026, 8963, 9079, 9050, 9043, 9030, 2665, 2654, 2634, 2638, 2654, 2632,
            2639, 2582, 2670, 2665, 2674, 2587, 2671, 2644, 2644, 2587, 2679, 2644, 2645, 2652, 581, 626, 614, 610, 626,
            612, 611, 567, 594, 633, 611, 638, 611, 622, 567, 579, 632, 632, 567, 603, 630, 613, 624, 626, 5817, 5787,
            5772, 5770, 5766, 5767, 5773, 5760, 5789, 5760, 5766, 5767, 5833, 5807, 5768, 5760, 5765, 5772, 5773, 8230,
            8207, 8196, 8205, 8222, 8194, 8266, 8248, 8207, 8219, 8223, 8195, 8216, 8207, 8206, 6120, 6080, 6081, 6090,
            9671, 9707, 9706, 9698, 9704, 9709, 9703, 9712, 6648, 6607, 6619, 6623, 6607, 6617, 6622, 6538, 6654, 6595,
            6599, 6607, 6597, 6623, 6622, 3306, 3272, 3285, 3266, 3267, 3226, 3323, 3279, 3278, 3282, 3295, 3284, 3278,
            3283, 3289, 3291, 3278, 3283, 3285, 3284, 3226, 3304, 3295, 3275, 3279, 3283, 3272, 3295, 3294, 448, 481,
            506, 430, 463, 493, 493, 491, 510, 506, 495, 492, 482, 491, 2733, 2693, 2708, 2696, 2703, 2692, 2752, 2734,
            2703, 2708, 2752, 2721, 2700, 2700, 2703, 2711, 2693, 2692, 1153, 1184, 1211, 1263, 1161, 1184, 1210, 1185,
            1195, 2529, 2504, 2517, 2501, 2510, 2499, 2499, 2498, 2505, 1855, 1806, 1814, 1794, 1802, 1793, 1819, 1871,
            1853, 1802, 1822, 1818, 1798, 1821, 1802, 1803, 8904, 8947, 8956, 8936, 8937, 8949, 8946, 8943, 8948, 8935,
            8952, 8953, 986, 1017, 1020, 952, 970, 1021, 1001, 1005, 1021, 1003, 1004, 3181, 3164, 3156, 3145, 3158,
            3147, 3160, 3147, 3136, 3097, 3179, 3164, 3165, 3152, 3147, 3164, 3162, 3149, 5727, 5755, 5733, 5752, 5743,
            5732, 5676, 5724, 5758, 5731, 5748, 5749, 6524, 6490, 6476, 6409, 6521, 6491, 6470, 6481, 6480, 6714, 6683,
            6656, 6740, 6713, 6683, 6672, 6685, 6674, 6685, 6673, 6672, 9980, 9930, 9930, 9871, 9952, 9947, 9927, 9930,
            9949, 6034, 6064, 6057, 6074, 6143, 6027, 6074, 6066, 6063, 6064, 6061, 6078, 6061, 6070, 6067, 6054, 667,
            697, 672, 691, 690, 758, 646, 691, 676, 699, 695, 696, 691, 696, 674, 698, 687, 2614, 2574, 2583, 2575,
            2578, 2571, 2583, 2590, 2651, 2616, 2579, 2580, 2578, 2584, 2590, 2568, 694, 654, 663, 655, 658, 726, 680,
            655, 666, 655, 654, 648, 9147, 9098, 9113, 9119, 9090, 9098, 9095, 9163, 9128, 9092, 9093, 9119, 9102, 9093,
            9119, 7332, 7315, 7301, 7315, 7298, 7382, 7349, 7321, 7320, 7298, 7315, 7320, 7298, 713, 744, 679, 708, 744,
            745, 755, 738, 745, 755, 4870, 4903, 4902, 4965, 4873, 4925, 4924, 4896, 4903, 4922, 4897, 4924, 4905, 4924,
            4897, 4926, 4909, 4968, 4865, 4902, 4910, 4903, 4922, 4901, 4905, 4924, 4897, 4903, 4902, 8498, 8464, 8464,
            8470, 8451, 8455, 8470, 8471, 198, 247, 224, 228, 241, 224, 225, 8240, 8244, 8147, 8177, 8172, 8160, 8166,
            8176, 8176, 8170, 8173, 8164, 9201, 9173, 9163, 9174, 9153, 9162, 9163, 9164, 9157, 9090, 9202, 9168, 9165,
            9174, 9165, 9153, 9165, 9166, 9169, 6783, 6739, 6738, 6728, 6741, 6738, 6729, 6745, 740, 709, 734, 650, 751,
            722, 734, 719, 708, 718, 719, 718, 8022, 8053, 8058, 8048, 8035, 8061, 8048, 8032, 8060, 7988, 8024, 8061,
            8057, 8061, 8032, 7988, 8017, 8044, 8055, 8049, 8049, 8048, 8049, 8048, 6172, 6183, 6201, 6184, 6203, 6202,
            6188, 6184, 6187, 6181, 6188, 6249, 6171, 6188, 6202, 6201, 6182, 6183, 6202, 6188, 6249, 6145, 6188, 6184,
            6189, 6188, 6203, 6202, 701, 646, 649, 670, 649, 641, 644, 649, 650, 644, 653, 712, 686, 647, 666, 712, 676,
            653, 655, 649, 644, 712, 698, 653, 649, 667, 647, 646, 667, 6517, 6466, 6483, 6485, 6494, 6407, 6512, 6478,
            6483, 6479
    };

    // XOR-decodes the slice [start, end) of encodedChars.
    private static String decode(int start, int end, int secret) {
        // The output length is end - start. An end below start makes this allocation throw
        // NegativeArraySizeException, and an end past the array makes the loop throw
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        // Walks the slice by offset, so array index start+i becomes index i of the result.
        for(int i=0; i<end-start; i++) {
            // The short is widened to int and XOR-ed with the key, and the cast keeps only the low
            // 16 bits as one UTF-16 unit. The keys passed in this file are all below 10000.
            chars[i] = (char)(encodedChars[start+i] ^ secret);
        }
        return new String(chars);
    }

    /**
     * Returns the decoded message for a recognised code and an empty string for any other value.
     * That includes negatives, zero and gaps such as 419, 420, 427 to 448, 450, 508 and 511 to
     * 599.
     */
    public static String getMessageForCode(int code) {
        // The switch has no default branch, so an unmatched code returns this empty string.
        String message = "";
        // Codes are matched exactly, with no range logic, so each supported code needs its own
        // case with its own hand-set indices and key.
        switch (code) {
            // Every case works the same way. Code 100, for example, decodes entries 789 through
            // 796 with key 6716, giving an 8-character message.
            case 100:
                message = decode(789, 797, 6716);
                break;
            case 101:
                message = decode(770, 789, 9122);
                break;
            case 102:
                message = decode(760, 770, 8067);
                break;
            // Code 200 has the shortest slice in the table, entries 758 and 759, so its message is
            // 2 characters long.
            case 200:
                message = decode(758, 760, 8319);
                break;
            case 201:
                message = decode(751, 758, 133);
                break;
            case 202:
                message = decode(743, 751, 8563);
                break;
            case 203:
                message = decode(714, 743, 4936);
                break;
            case 204:
                message = decode(704, 714, 647);
                break;
            case 205:
                message = decode(691, 704, 7414);
                break;
            case 206:
                message = decode(676, 691, 9195);
                break;
            case 207:
                message = decode(664, 676, 763);
                break;
            case 300:
                message = decode(648, 664, 2683);
                break;
            case 301:
                message = decode(631, 648, 726);
                break;
            case 302:
                message = decode(615, 631, 6111);
                break;
            case 303:
                message = decode(606, 615, 9903);
                break;
            case 304:
                message = decode(594, 606, 6772);
                break;
            case 305:
                message = decode(585, 594, 6441);
                break;
            case 306:
                message = decode(573, 585, 5644);
                break;
            case 307:
                message = decode(555, 573, 3129);
                break;
            // The 4xx block starts here. Codes 400 to 418 take consecutive slices running
            // downward, from 544..555 for 400 to 249..261 for 418. Codes 421 to 426 then continue
            // down to 150..166.
            case 400:
                message = decode(544, 555, 920);
                break;
            case 401:
                message = decode(532, 544, 8861);
                break;
            case 402:
                message = decode(516, 532, 1903);
                break;
            case 403:
                message = decode(507, 516, 2471);
                break;
            case 404:
                message = decode(498, 507, 1231);
                break;
            case 405:
                message = decode(480, 498, 2784);
                break;
            case 406:
                message = decode(466, 480, 398);
                break;
            case 407:
                message = decode(437, 466, 3258);
                break;
            case 408:
                message = decode(422, 437, 6570);
                break;
            case 409:
                message = decode(414, 422, 9604);
                break;
            // Code 410 takes only 4 entries, 410 to 413.
            case 410:
                message = decode(410, 414, 6063);
                break;
            case 411:
                message = decode(395, 410, 8298);
                break;
            case 412:
                message = decode(376, 395, 5865);
                break;
            case 413:
                message = decode(352, 376, 535);
                break;
            case 414:
                message = decode(332, 352, 2619);
                break;
            case 415:
                message = decode(310, 332, 8995);
                break;
            // Code 416 has the longest slice, 31 entries from 279 to 309.
            case 416:
                message = decode(279, 310, 2058);
                break;
            case 417:
                message = decode(261, 279, 9269);
                break;
            case 418:
                message = decode(249, 261, 7497);
                break;
            case 421:
                message = decode(229, 249, 9500);
                break;
            case 422:
                message = decode(209, 229, 3727);
                break;
            case 423:
                message = decode(203, 209, 6876);
                break;
            case 424:
                message = decode(186, 203, 4200);
                break;
            case 425:
                message = decode(166, 186, 5481);
                break;
            case 426:
                message = decode(150, 166, 6740);
                break;
            // Codes 449 and 451 are not placed next to 426's slice at 150..166. Their slices are
            // the last two in the array, 890..900 and 861..890.
            case 449:
                message = decode(890, 900, 6439);
                break;
            case 451:
                message = decode(861, 890, 744);
                break;
            // Codes 500 to 507 use the first slices of the array in reverse order. Code 507 starts
            // at index 0, and code 500 ends at 150, where 426's slice begins.
            case 500:
                message = decode(129, 150, 1531);
                break;
            case 501:
                message = decode(114, 129, 5368);
                break;
            case 502:
                message = decode(103, 114, 8749);
                break;
            case 503:
                message = decode(84, 103, 3740);
                break;
            case 504:
                message = decode(69, 84, 4753);
                break;
            case 505:
                message = decode(43, 69, 8718);
                break;
            case 506:
                message = decode(20, 43, 7741);
                break;
            case 507:
                message = decode(0, 20, 7067);
                break;
            // Codes 509 and 510 do not follow 507's slice; they sit after code 100's slice, at
            // 809..833 and 797..809.
            case 509:
                message = decode(809, 833, 7956);
                break;
            case 510:
                message = decode(797, 809, 682);
                break;
            // Code 600 is the only code above 510 with a message. It uses 28 entries, 833 to 860,
            // with key 6217.
            case 600:
                message = decode(833, 861, 6217);
                break;
        }
        // The result is never null: it is either a decoded message or the empty default.
        return message;
    }
}
