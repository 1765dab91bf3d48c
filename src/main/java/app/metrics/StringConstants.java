/*
 * Holds 95 public string constants that are rebuilt when the class loads by XORing consecutive
 * slices of one short table, each slice with its own integer key. Every field is computed once by
 * the static initializer in declaration order. The class has no instance state, and decode is its
 * only method.
 */
package app.metrics;

public class  StringConstants {
    /**
     * This array must stay above the constants: static fields initialize in textual order, and the
     * qualified StringConstants.encodedChars reference in decode would compile even if the array
     * moved below them, but it would then read null.
     */
    private static short[] encodedChars = {2894, 2895, 2908, 2883, 2889, 2895, 2933, 2887, 2891, 2884, 2911, 2883, 2894, 1806, 1807, 1820, 1795, 1801, 1807, 1845, 1796, 1803, 1799, 1807, 5543, 5537, 5558, 5515, 5563, 5543, 5515, 5562, 5557, 5561, 5553, 8239, 8233, 8254, 8195, 8243, 8239, 8195, 8234, 8249, 8238, 8239, 8245, 8243, 8242, 4436, 4425, 4429, 4421, 4442, 4431, 4430, 4421, 4756, 4761, 4758, 4767, 4749, 4761, 4767, 4765, 6593, 6605, 6615, 6604, 6614, 6608, 6619, 2981, 2983, 2996, 2996, 2991, 2979, 2996, 5428, 5430, 5430, 5424, 5414, 5414, 3755, 3753, 3753, 3759, 3769, 3769, 3733, 3769, 3775, 3752, 3774, 3763, 3770, 3759, 5746, 5748, 5730, 5730, 5732, 5746, 5746, 5735, 5748, 5741, 5726, 5747, 5732, 5744, 5748, 5732, 5746, 5749, 5746, 7240, 7247, 7239, 7234, 7243, 7242, 7281, 7260, 7243, 7263, 7259, 7243, 7261, 7258, 7261, 2865, 2854, 2866, 2844, 2871, 2858, 2862, 2854, 8658, 8662, 8651, 8649, 8658, 8661, 8655, 8937, 8932, 8927, 8948, 8946, 8929, 8931, 8939, 8937, 8942, 8935, 954, 957, 944, 933, 940, 4111, 4104, 4111, 4114, 4111, 4103, 4106, 4153, 4112, 4111, 4099, 4113, 4153, 4114, 4111, 4107, 4099, 1547, 1631, 1629, 1648, 1625, 1610, 6803, 6850, 6867, 6888, 6867, 6870, 9013, 9012, 8999, 9016, 9010, 9012, 8974, 8997, 9000, 8993, 9012, 2921, 2943, 2921, 2921, 2931, 2933, 2932, 2921, 6867, 6878, 4935, 4928, 4949, 4934, 4928, 4971, 4928, 4957, 4953, 4945, 9043, 9048, 9042, 9065, 9026, 9055, 9051, 9043, 2231, 2214, 2209, 2226, 2215, 2234, 2236, 2237, 3944, 3961, 3967, 3965, 3947, 8074, 8091, 8091, 8064, 8078, 8082, 772, 777, 778, 781, 772, 795, 5403, 5384, 5426, 5376, 5384, 5401, 5388, 5681, 5670, 5675, 5682, 5666, 2772, 2771, 11702, 11707, 11704, 11711, 11702, 2067, 2052, 2052, 2073, 2052, 5274, 5277, 1618, 1605, 1605, 1624, 1605, 1640, 1604, 1624, 1602, 1605, 1620, 1618, 6365, 6353, 6352, 6346, 6363, 6342, 6346, 1176, 1174, 1163, 6156, 6144, 6173, 11813, 11816, 3763, 3764, 7785, 7800, 6320, 6308, 6328, 6305, 6311, 6283, 6311, 6304, 589, 587, 605, 586, 596, 605, 590, 605, 596, 1449, 1534, 1529, 1490, 1515, 1505, 6352, 6340, 6341, 6366, 6337, 6352, 6358, 6356, 6338, 12018, 12003, 12005, 12007, 11997, 12012, 12003, 12015, 12007, 6046, 6031, 6024, 6043, 6030, 6035, 6037, 6036, 6354, 6353, 6365, 6367, 6346, 6359, 6353, 6352, 6349, 12271, 12258, 12279, 11404, 11406, 11399, 10786, 10789, 7948, 7946, 7961, 7966, 7966, 7953, 7963, 5638, 5635, 5663, 5660, 5650, 5655, 5676, 5639, 5633, 5650, 5653, 5653, 5658, 5648, 11873, 11882, 11890, 11883, 11881, 11882, 11876, 11873, 11866, 11889, 11895, 11876, 11875, 11875, 11884, 11878, 11079, 11077, 11090, 11087, 11088, 11079, 11090, 11075, 11129, 11083, 11093, 11073, 10935, 10928, 3679, 3667, 3666, 3656, 3662, 3667, 3664, 3683, 3660, 3667, 3664, 3669, 3679, 3653, 10795, 10790, 10803, 10786, 10793, 10803, 2715, 2710, 2691, 2706, 2713, 2708, 2702, 4441, 4446, 4420, 4437, 4418, 4422, 4433, 4444, 7591, 7602, 7599, 7605, 7600, 7583, 7593, 7598, 7590, 7599, 12127, 12125, 12106, 12119, 12104, 12123, 12129, 12107, 12109, 12123, 12108, 4792, 4794, 4775, 4798, 4769, 4780, 4781, 4794, 11360, 11365, 11385, 11380, 7607, 7607, 2466, 2468, 4340, 4317, 4337, 4343, 4335, 412, 411, 439, 411, 413, 389, 4926, 4925, 4885, 4900, 4927, 4903, 10462, 10450, 10440, 10451, 10441, 9345, 9354, 9347, 9356, 9356, 9351, 9358, 5889, 5911, 5905, 5888, 5911, 5894, 8314, 8299, 8299, 8260, 8301, 8318, 8297, 8296, 8306, 8308, 8309, 8529, 8512, 8514, 8522, 8512, 8518, 8516, 8574, 8527, 8512, 8524, 8516, 9704, 9721, 9721, 9686, 9722, 9696, 9710, 9703, 9704, 9725, 9724, 9723, 9708, 8771, 8782, 8788, 8791, 8779, 8774, 8798, 8824, 8777, 8774, 8778, 8770, 2597, 2614, 2593, 2592, 2618, 2620, 2621, 2572, 2608, 2620, 2615, 2614, 4555, 4558, 4573, 4556, 4556, 4569, 4558, 4579, 4552, 4549, 4556, 4569, 2023, 2018, 2033, 2016, 2016, 2037, 2018, 1999, 2022, 2037, 2018, 2019, 2041, 2047, 2046, 6173, 6154, 6149, 6193, 6170, 6167, 6174, 6155, 9564, 9547, 9540, 9584, 9561, 9546, 9565, 9564, 9542, 9536, 9537, 4493, 4510, 4489, 4495, 4498, 4504, 4506, 4503, 4516, 4495, 4482, 4491, 4510, 993, 1004, 997, 1004, 957, 9443, 9456, 9461, 4954, 4934, 4991, 4963, 4943, 4966, 4981, 4962, 4963, 4985, 4991, 4990, 7803, 7788, 7802, 7782, 7781, 7804, 7805, 7776, 7782, 7783, 1065, 1063, 6739, 6749, 6749, 6739, 6736, 6749, 8136, 8137, 8154, 8133, 8143, 8137, 8179, 8133, 8136, 310, 311, 292, 315, 305, 311, 269, 319, 317, 310, 311, 318, 4978, 4979, 4960, 4991, 4981, 4979, 4937, 4980, 4985, 4983, 4964, 4978, 327, 326, 341, 330, 320, 326, 380, 321, 337, 322, 333, 327, 5442, 5443, 5456, 5455, 5445, 5443, 5497, 5451, 5447, 5448, 5459, 5458, 5455, 5451, 5443, 8256, 8257, 8274, 8269, 8263, 8257, 8315, 8265, 8261, 8266, 8273, 8258, 8261, 8263, 8272, 8273, 8278, 8257, 8278};

    /**
     * Slices are back to back. Each start equals the previous constant's end, so the 95 constants
     * read indices 0 to 773 with no gap or overlap.
     */
    public static String stringConstant01 = StringConstants.decode(0, 13, 2858);
    public static String stringConstant02 = StringConstants.decode(13, 24, 1898);
    public static String stringConstant03 = StringConstants.decode(24, 35, 5588);
    public static String stringConstant04 = StringConstants.decode(35, 49, 8284);
    public static String stringConstant05 = StringConstants.decode(49, 57, 4384);
    public static String stringConstant06 = StringConstants.decode(57, 65, 4856);
    public static String stringConstant07 = StringConstants.decode(65, 72, 6562);
    public static String stringConstant08 = StringConstants.decode(72, 79, 3014);
    /**
     * Length is always end minus start, so 79 to 85 yields a 6-char string and 85 to 99 a 14-char
     * one.
     */
    public static String stringConstant09 = StringConstants.decode(79, 85, 5461);
    public static String stringConstant10 = StringConstants.decode(85, 99, 3786);
    /**
     * At 19 chars, the slice from 99 to 118 is tied with the last constant for the longest one
     * read.
     */
    public static String stringConstant11 = StringConstants.decode(99, 118, 5633);
    public static String stringConstant12 = StringConstants.decode(118, 133, 7214);
    public static String stringConstant13 = StringConstants.decode(133, 141, 2883);
    public static String stringConstant14 = StringConstants.decode(141, 148, 8635);
    public static String stringConstant15 = StringConstants.decode(148, 159, 8832);
    public static String stringConstant16 = StringConstants.decode(159, 164, 969);
    public static String stringConstant17 = StringConstants.decode(164, 181, 4198);
    public static String stringConstant18 = StringConstants.decode(181, 187, 1583);
    public static String stringConstant19 = StringConstants.decode(187, 193, 6839);
    public static String stringConstant20 = StringConstants.decode(193, 204, 9041);
    public static String stringConstant21 = StringConstants.decode(204, 212, 2842);
    /**
     * Two-char slices such as 212 to 214 occur several times; start equal to end would yield an
     * empty string.
     */
    public static String stringConstant22 = StringConstants.decode(212, 214, 6842);
    public static String stringConstant23 = StringConstants.decode(214, 224, 4916);
    public static String stringConstant24 = StringConstants.decode(224, 232, 9014);
    public static String stringConstant25 = StringConstants.decode(232, 240, 2259);
    public static String stringConstant26 = StringConstants.decode(240, 245, 3864);
    public static String stringConstant27 = StringConstants.decode(245, 251, 8171);
    public static String stringConstant28 = StringConstants.decode(251, 257, 872);
    public static String stringConstant29 = StringConstants.decode(257, 264, 5485);
    public static String stringConstant30 = StringConstants.decode(264, 269, 5703);
    public static String stringConstant31 = StringConstants.decode(269, 271, 2720);
    public static String stringConstant32 = StringConstants.decode(271, 276, 11738);
    public static String stringConstant33 = StringConstants.decode(276, 281, 2166);
    public static String stringConstant34 = StringConstants.decode(281, 283, 5358);
    /**
     * Keys are chosen per slice and can repeat: 6334 is used here for 295 to 302 and again for 363
     * to 372.
     */
    public static String stringConstant35 = StringConstants.decode(283, 295, 1591);
    public static String stringConstant36 = StringConstants.decode(295, 302, 6334);
    public static String stringConstant37 = StringConstants.decode(302, 305, 1277);
    public static String stringConstant38 = StringConstants.decode(305, 308, 6251);
    public static String stringConstant39 = StringConstants.decode(308, 310, 11852);
    public static String stringConstant40 = StringConstants.decode(310, 312, 3783);
    public static String stringConstant41 = StringConstants.decode(312, 314, 7693);
    public static String stringConstant42 = StringConstants.decode(314, 322, 6356);
    public static String stringConstant43 = StringConstants.decode(322, 331, 568);
    public static String stringConstant44 = StringConstants.decode(331, 337, 1421);
    public static String stringConstant45 = StringConstants.decode(337, 346, 6321);
    public static String stringConstant46 = StringConstants.decode(346, 355, 11906);
    public static String stringConstant47 = StringConstants.decode(355, 363, 6138);
    public static String stringConstant48 = StringConstants.decode(363, 372, 6334);
    public static String stringConstant49 = StringConstants.decode(372, 375, 12163);
    public static String stringConstant50 = StringConstants.decode(375, 378, 11488);
    public static String stringConstant51 = StringConstants.decode(378, 380, 10838);
    public static String stringConstant52 = StringConstants.decode(380, 387, 8056);
    public static String stringConstant53 = StringConstants.decode(387, 401, 5747);
    /**
     * Keys run as high as 12271, but every key here is below 65536, so none loses bits when XORed
     * into a 16-bit value.
     */
    public static String stringConstant54 = StringConstants.decode(401, 417, 11781);
    public static String stringConstant55 = StringConstants.decode(417, 429, 11046);
    public static String stringConstant56 = StringConstants.decode(429, 431, 10947);
    public static String stringConstant57 = StringConstants.decode(431, 445, 3644);
    public static String stringConstant58 = StringConstants.decode(445, 451, 10823);
    public static String stringConstant59 = StringConstants.decode(451, 458, 2807);
    public static String stringConstant60 = StringConstants.decode(458, 466, 4400);
    public static String stringConstant61 = StringConstants.decode(466, 476, 7616);
    public static String stringConstant62 = StringConstants.decode(476, 487, 12094);
    public static String stringConstant63 = StringConstants.decode(487, 495, 4808);
    public static String stringConstant64 = StringConstants.decode(495, 499, 11280);
    public static String stringConstant65 = StringConstants.decode(499, 501, 7636);
    public static String stringConstant66 = StringConstants.decode(501, 503, 2499);
    public static String stringConstant67 = StringConstants.decode(503, 508, 4226);
    public static String stringConstant68 = StringConstants.decode(508, 514, 488);
    public static String stringConstant69 = StringConstants.decode(514, 520, 4938);
    public static String stringConstant70 = StringConstants.decode(520, 525, 10429);
    public static String stringConstant71 = StringConstants.decode(525, 532, 9442);
    public static String stringConstant72 = StringConstants.decode(532, 538, 6002);
    public static String stringConstant73 = StringConstants.decode(538, 549, 8219);
    public static String stringConstant74 = StringConstants.decode(549, 561, 8481);
    public static String stringConstant75 = StringConstants.decode(561, 574, 9609);
    public static String stringConstant76 = StringConstants.decode(574, 586, 8743);
    public static String stringConstant77 = StringConstants.decode(586, 598, 2643);
    public static String stringConstant78 = StringConstants.decode(598, 610, 4540);
    public static String stringConstant79 = StringConstants.decode(610, 625, 1936);
    public static String stringConstant80 = StringConstants.decode(625, 633, 6254);
    public static String stringConstant81 = StringConstants.decode(633, 644, 9519);
    public static String stringConstant82 = StringConstants.decode(644, 657, 4603);
    public static String stringConstant83 = StringConstants.decode(657, 662, 904);
    public static String stringConstant84 = StringConstants.decode(662, 665, 9344);
    public static String stringConstant85 = StringConstants.decode(665, 667, 4917);
    public static String stringConstant86 = StringConstants.decode(667, 677, 4880);
    public static String stringConstant87 = StringConstants.decode(677, 687, 7689);
    public static String stringConstant88 = StringConstants.decode(687, 689, 1092);
    public static String stringConstant89 = StringConstants.decode(689, 695, 6718);
    public static String stringConstant90 = StringConstants.decode(695, 704, 8108);
    public static String stringConstant91 = StringConstants.decode(704, 716, 338);
    public static String stringConstant92 = StringConstants.decode(716, 728, 4886);
    public static String stringConstant93 = StringConstants.decode(728, 740, 291);
    public static String stringConstant94 = StringConstants.decode(740, 755, 5414);
    /**
     * The last slice ends at 774, the highest bound any constant reads. A new constant would start
     * there and needs matching entries appended to encodedChars.
     */
    public static String stringConstant95 = StringConstants.decode(755, 774, 8228);

    // XORs the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int offset) {
        // Allocation throws NegativeArraySizeException if end is below start.
        char[] chars = new char[end - start];
        // Each i reads table index start + i, so decode(0, 13, k) reads indices 0 to 12. An end
        // past the table's length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < end - start; i++) {
            // The short is widened to int and XORed, and the char cast keeps only the low 16 bits,
            // which sign extension does not touch. XORing again with the same key gives back the
            // stored value.
            chars[i] = (char) (StringConstants.encodedChars[start + i] ^ offset);
        }
        return new String(chars);
    }

}
