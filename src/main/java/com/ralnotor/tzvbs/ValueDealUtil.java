/*
 * A singleton that turns one input string into a short code tk_value plus the integer flags GD,
 * GGType and testValue. initValue does the whole pass: fixed substitutions, marker removal,
 * picking a segment, truncating, persisting the intermediate value through setRealValue, reading
 * flags, and finally keeping tk_value only if it is a whole number from 1 to 10, otherwise
 * replacing it with a fixed one-char value. Every literal it compares with is built by
 * decryptString from the encryptedChars table. setRealValue reads TakeValueManager's context, so
 * that class's init is the expected way in.
 */
package com.ralnotor.tzvbs;

import android.util.Log;

import com.ralnotor.util.SPUtil;

public class ValueDealUtil {

    /**
     * Stays 0 until initValue finds its marker or setGDOpen is called.
     */
    public int GD = 0;//是否展示gd
    /**
     * Read through getGType; set by initValue or setGGValue.
     */
    private int GGType = 0;
    /**
     * Three-digit field read by initValue; stays 0 when its marker is absent.
     */
    public int testValue = 0;
    /**
     * One-char default, kept until initValue replaces it.
     */
    public String tk_value = decryptString(0, 1, 7176);
    /**
     * The value as it stood before flag reading and the 1 to 10 check; null until initValue
     * reaches setRealValue.
     */
    private String realNum;

    public static ValueDealUtil instance;

    public static ValueDealUtil getInstance() {
        if (instance == null) {
            instance = new ValueDealUtil();
        }
        return instance;
    }

    private boolean hasTakeN = false;

    /**
     * Any exception in the body, such as a null takeNum failing at the first equals call or a bad
     * substring index, lands in the catch and leaves a fixed fallback value.
     */
    public void initValue(String takeNum) {
        try {
            Printlog(decryptString(16, 19, -14834));
            tk_value = takeNum;

            // The three exact matches, one of them the empty string, each swap the whole input for
            // a one-char value; the inputs differ, so at most one applies.
            if (takeNum.equals(decryptString(19, 24, -6566))) {
                tk_value = decryptString(24, 25, -171);
            }
            if (takeNum.equals("")) {
                tk_value = decryptString(25, 26, -618);
            }
            if (takeNum.equals(decryptString(26, 28, -7941))) {
                tk_value = decryptString(28, 29, -15282);
            }
            Printlog(decryptString(29, 52, -6336) + tk_value);
            // Removes every copy of a one-char marker before the separator search.
            tk_value = tk_value.replace(decryptString(52, 53, -4950), "");
            int unn = tk_value.indexOf(decryptString(53, 54, -15170));
            decryptString(54, 55, -7991);
            // With the separator, the text after it chooses a segment of the text before it, split
            // on a two-char delimiter; String.split reads that delimiter as a regex. With three
            // parts a, b, c, one kind picks c, another picks b and a third picks a. An unknown
            // kind keeps the whole prefix.
            if (unn != -1) {
                String zxSdkKind = tk_value.substring(unn + 1, tk_value.length());
                Printlog(decryptString(55, 85, -5914) + zxSdkKind);
                tk_value = tk_value.substring(0, unn);
                String[] unstr = tk_value.split(decryptString(85, 87, -4190));
                if (zxSdkKind.equals(decryptString(87, 88, -5163))) {
                    if (unstr.length > 2) {
                        tk_value = unstr[2];
                    }
                } else if (zxSdkKind.equals(decryptString(188, 189, -3128))) {
                    if (unstr.length > 1) {
                        tk_value = unstr[1];
                    }
                } else if (zxSdkKind.equals(decryptString(190, 191, -2165))) {
                    tk_value = unstr[0];
                }


            }

            // Cuts at the first copy of a two-char marker, so only the text ahead of it goes on.
            int um = tk_value.indexOf(decryptString(88, 90, -1641));
            if (um != -1) {
                tk_value = tk_value.substring(0, um);
            }
            Printlog(decryptString(90, 125, -3639) + tk_value);
            // Persists the value at this stage, so getRealValue can differ from the final
            // tk_value.
            setRealValue(tk_value);

            // Flags are read only from values longer than five chars.
            if (tk_value.length() > 5) {
                int index = tk_value.indexOf(decryptString(125, 127, -573));
                if (index != -1) {
                    // Reads the single char two places after the marker; a marker at index 3 reads
                    // index 5. A non-digit or a marker at the end throws, and GD keeps its old
                    // value.
                    GD = Integer.valueOf(tk_value.substring(index + 2, index + 3));
                    Printlog(index + decryptString(127, 135, -7382) + GD);
                }

                index = tk_value.indexOf(decryptString(135, 137, -6889));
                if (index != -1) {
                    // Same scheme as GD with a different marker.
                    GGType = Integer.valueOf(tk_value.substring(index + 2, index + 3));
                    Printlog(index + decryptString(137, 145, -6031) + GGType);
                }

                index = tk_value.indexOf(decryptString(145, 149, -4578));
                if (index != -1) {
                    // Reads three chars starting four after a four-char marker; a marker at index
                    // 3 reads indexes 7 to 9.
                    testValue = Integer.valueOf(tk_value.substring(index + 4, index + 7));
                    Printlog(index + decryptString(149, 161, -1101) + testValue);
                }
            }

            // The length is computed only for the log line.
            int umlen = getUmNumeLen(tk_value);
            Printlog(decryptString(161, 187, -14976) + umlen);
            // All digits and from 1 to 10 keeps the value: "7" stays, while "0" and "12" are
            // replaced. Digit strings too long for an int throw and fall to the catch.
            if (isNumeric(tk_value)) {
                int ivun = Integer.valueOf(tk_value);
                if (ivun > 10 || ivun <= 0) {
                    tk_value = decryptString(187, 188, -4084);
                }
            } else {
                // Anything not all digits, the empty string included, gets a different fixed
                // value.
                tk_value = decryptString(191, 192, -4229);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tk_value = decryptString(189, 190, -15083);
        }
        // Set on both the normal and the exception path.
        hasTakeN = true;
    }


    public int getGDOpen() {
        return GD;
    }

    public void setGDOpen(int gDOpen) {
        this.GD = gDOpen;
    }

    /**
     * True only for a non-empty string whose every char passes Character.isDigit, which also
     * accepts non-ASCII digits; "12a" and "" both give false.
     */
    public boolean isNumeric(String str) {
        boolean isCheck = false;
        if (!str.equals("")) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return isCheck;
                }
            }
            isCheck = true;
        }

        return isCheck;
    }

    /**
     * Returns the length of the leading run of chars found in numa. A first char not in numa gives
     * 0, as does an empty string. With only the first of two chars matching, the result is 1.
     */
    public int getUmNumeLen(String umn) {
        int n = 0;
        // Ten one-char entries, each built from its own table slot and key.
        String[] numa = new String[]{
                decryptString(6, 7, 26900),
                decryptString(7, 8, 29079),
                decryptString(8, 9, 29904),
                decryptString(9, 10, 27978),
                decryptString(10, 11, 20281),
                decryptString(11, 12, 25633),
                decryptString(12, 13, 29033),
                decryptString(13, 14, 27448),
                decryptString(14, 15, 19063),
                decryptString(15, 16, 30228)
        };
        for (int i = 0; i < umn.length(); i++) {
            String tmp = umn.substring(i, i + 1);
            boolean isCheck = false;
            // Records the index before testing, so a mismatch at index i returns i, the count of
            // matched chars before it.
            n = i;
            for (int j = 0; j < numa.length; j++) {
                if (tmp.equals(numa[j])) {
                    isCheck = true;
                    break;
                }
            }

            if (!isCheck) {
                return n;
            }
        }
        return umn.length();
    }


    public int getGType() {
        return GGType;
    }

    public void setGGValue(int gGOpen) {
        GGType = gGOpen;
    }

    public String getTk_value() {
        return tk_value;
    }

    public void setTk_value(String um_Number) {
        this.tk_value = um_Number;
    }

    /**
     * Replaces the shared object; passing null makes the next getInstance build a new one.
     */
    public static void setInstance(ValueDealUtil instance) {
        ValueDealUtil.instance = instance;
    }

    public String getRealValue() {
        return realNum;
    }

    /**
     * Keeps the value in memory and hands it to SPUtil under a fixed seven-char key, using the
     * context that TakeValueManager.init stored.
     */
    public void setRealValue(String realNum) {
        System.out.println(decryptString(192, 196, -9427));
        this.realNum = realNum;
        SPUtil.putValue(TakeValueManager.getInstance().paramContext, decryptString(196, 203, -11016), realNum);
    }

    /**
     * Logs at info level under a five-char tag from table positions 1 to 5.
     */
    public void Printlog(String str) {
        Log.i(decryptString(1, 6, -26301), str);
    }

    /**
     * Each call site reads its own fixed range of this table; positions 6 to 15 feed getUmNumeLen,
     * and TakeValueManager uses a separate table.
     */
    private static short[] encryptedChars = new short[]{
            7225,
            -26317,
            -26319,
            -26326,
            -26323,
            -26313,
            26916,
            29094,
            29922,
            28025,
            20237,
            25620,
            29023,
            27407,
            19023,
            30253,
            -27629,
            -24635,
            -27368,
            -6593,
            -6616,
            -6616,
            -6603,
            -6616,
            -156,
            -601,
            -7978,
            -7990,
            -15233,
            -6291,
            -6291,
            -6291,
            -6291,
            -6291,
            26668,
            -31710,
            -6291,
            -6291,
            -6291,
            -6386,
            -6347,
            -6355,
            -6366,
            -6363,
            -6350,
            -6291,
            -6291,
            -6291,
            -6291,
            -6291,
            -6291,
            6234,
            -4982,
            -15208,
            -7943,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5988,
            -5986,
            -5963,
            -6014,
            -6003,
            -5971,
            -6001,
            -6008,
            -6014,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -5941,
            -4223,
            -4223,
            -5145,
            -1612,
            -1612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3667,
            -3668,
            -3672,
            -3675,
            -3684,
            -3676,
            -3690,
            -3705,
            -3652,
            -3676,
            -3669,
            -3668,
            -3653,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            -3612,
            3795,
            -636,
            -633,
            -7418,
            -7315,
            -7314,
            -7323,
            -7334,
            -7345,
            -7356,
            -7408,
            -6832,
            -6832,
            -6051,
            -6090,
            -6090,
            -6082,
            -6143,
            -6124,
            -6113,
            -6069,
            -4534,
            -4517,
            -4531,
            -4534,
            -1121,
            -1081,
            -1066,
            -1088,
            -1081,
            -1083,
            -1070,
            -1057,
            -1082,
            -1088,
            -1066,
            -1143,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14859,
            -14867,
            -14868,
            -14875,
            -14866,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -14931,
            -4035,
            -3079,
            -15068,
            -2117,
            -4278,
            -32651,
            -29819,
            -16803,
            -18365,
            -11126,
            -11107,
            -11111,
            -11116,
            -11082,
            -11123,
            -11115,
    };


    /**
     * Same scheme as TakeValueManager's copy: each short in the range is XORed with key and the
     * low 16 bits become one char.
     */
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encryptedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
