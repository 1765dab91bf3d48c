/*
 * Identifies the device's system image by reading system properties and build fields, and caches
 * the detected name, version, display string and flavor in static fields. Each property is read
 * through a reflective getter when a global download setting allows it, otherwise or on failure by
 * running a shell command and taking its first output line. isRom runs detection once: the first
 * non-empty value among a fixed sequence of property keys chooses the name and version, and if
 * every key is empty the manufacturer and display strings decide. The known-ROM checks and the
 * getters all go through isRom, which calls initPaths first so the configured name and derived
 * keys exist before any probe. The flavor is read lazily on its own, unless the first probe
 * already filled it.
 */
package com.ss.android.socialbase.appdownloader.rom;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.AppDownloadHelper;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;

public class RomUtils {

    /**
     * Each string used by this class is a contiguous slice of this table XORed with its own key,
     * so every start, end and key passed to decodeString must match exactly, and inserting or
     * removing entries shifts every later slice.
     */
    private static short[] encodedChars = new short[]{7173, 7181, 7189, 7177, 1380, 1401, 1336, 1403, 1407, 1379, 1407, 1336, 1379, 1407,
            1336, 1376, 1395, 1380, 1381, 1407, 1401, 1400, 1336, 1400, 1399, 1403, 1395, 3179, 3183, 3187, 3183, 5438,
            5426, 5424, 5491, 5413, 5428, 5436, 5426, 5424, 5428, 5491, 5424, 5436, 5423, 5430, 5432, 5417, 2972, 2945,
            3008, 2956, 2971, 2951, 2946, 2954, 3008, 2968, 2955, 2972, 2973, 2951, 2945, 2944, 3008, 2955, 2947, 2971,
            2951, 1427, 1435, 1411, 1439, 4249, 4245, 4247, 4308, 4242, 4239, 4251, 4237, 4255, 4243, 4308, 4251, 4234,
            4234, 4247, 4251, 4232, 4241, 4255, 4238, 8139, 8135, 8133, 8070, 8128, 8141, 8145, 8156, 8137, 8152, 8070,
            8133, 8137, 8154, 8131, 8141, 8156, 4264, 4277, 4340, 4268, 4275, 4268, 4277, 4340, 4277, 4265, 4340, 4268,
            4287, 4264, 4265, 4275, 4277, 4276, 5950, 5921, 5950, 5927, 794, 790, 788, 855, 795, 795, 786, 855, 792,
            777, 777, 778, 781, 790, 779, 796, 527, 530, 595, 526, 528, 540, 527, 521, 532, 526, 540, 531, 595, 523,
            536, 527, 526, 532, 530, 531, 9309, 9283, 9295, 9308, 9306, 9287, 9309, 9295, 9280, 9122, 9134, 9132, 9199,
            9138, 9132, 9120, 9139, 9141, 9128, 9138, 9120, 9135, 9134, 9138, 9199, 9120, 9137, 9137, 9138, 9141, 9134,
            9139, 9124, 1961, 1972, 2037, 1980, 1973, 2037, 1960, 1965, 2037, 1965, 1982, 1961, 1960, 1970, 1972, 1973,
            5131, 5139, 5141, 5140, 5151, 5151, 8368, 8380, 8382, 8445, 8372, 8378, 8380, 8381, 8374, 8374, 8445, 8370,
            8380, 8353, 8370, 8445, 8382, 8370, 8353, 8376, 8374, 8359, 4210, 4207, 4142, 4204, 4197, 4206, 4207, 4214,
            4207, 4142, 4204, 4214, 4208, 4142, 4214, 4197, 4210, 4211, 4201, 4207, 4206, 6772, 6781, 6774, 6775, 6766,
            6775, 5588, 5592, 5594, 5529, 5595, 5586, 5593, 5592, 5569, 5592, 5529, 5595, 5586, 5592, 5572, 5529, 5590,
            5575, 5575, 5572, 5571, 5592, 5573, 5586, 8777, 8795, 8791, 8777, 8783, 8788, 8797, 2366, 2354, 2352, 2419,
            2350, 2360, 2366, 2419, 2364, 2355, 2361, 2351, 2354, 2356, 2361, 2419, 2364, 2349, 2349, 2419, 2350, 2364,
            2352, 2350, 2344, 2355, 2362, 2364, 2349, 2349, 2350, 2878, 2864, 2849, 2533, 2539, 2554, 2481, 2556, 2544,
            2546, 2481, 2546, 2558, 2541, 2548, 2554, 2539, 261, 286, 265, 258, 266, 6646, 6651, 6587, 6651, 6624, 6647,
            6652, 6644, 6587, 6651, 6640, 6650, 6630, 6625, 6650, 6631, 6640, 3301, 3311, 3322, 3310, 3302, 7983, 7971,
            7969, 8034, 7969, 7977, 7973, 7990, 7993, 8034, 7969, 7999, 7992, 7971, 7998, 7977, 1636, 1637, 1646, 1659,
            1639, 1662, 1656, 3963, 3942, 3879, 3963, 3942, 3940, 3879, 3967, 3948, 3963, 3962, 3936, 3942, 3943, 9313,
            9315, 9330, 9334, 9332, 9321, 9334, 9254, 3046, 3042, 3070, 3042, 9146, 9141, 9151, 9129, 9140, 9138, 9151,
            9205, 9140, 9128, 9205, 9096, 9122, 9128, 9135, 9150, 9142, 9099, 9129, 9140, 9131, 9150, 9129, 9135, 9138,
            9150, 9128, 3402, 3400, 3417, 5474, 5501, 5474, 5499, 6600, 6595, 6604, 6607, 6593, 6600, 6642, 6623, 6600,
            6603, 6593, 6600, 6606, 6617, 6642, 6622, 6612, 6622, 6617, 6600, 6592, 6642, 6621, 6623, 6594, 6621, 6600,
            6623, 6617, 6596, 6600, 6622, 1878, 1884, 1865, 1885, 1877, 2208, 2226, 2238, 2208, 2214, 2237, 2228, 8609,
            8646, 8647, 2936, 2847, 2847, 5801, 5838, 5837, 417, 444, 509, 433, 422, 442, 447, 439, 509, 421, 438, 417,
            416, 442, 444, 445, 509, 7184, 7181, 7183, 6489, 6485, 6487, 6420, 2543, 2476, 2464, 2483, 2474, 2468, 2485,
            8646, 8667, 8602, 8665, 8669, 8641, 8669, 8602, 8641, 8669, 8602, 8642, 8657, 8646, 8647, 8669, 8667, 8666,
            8602, 8666, 8661, 8665, 8657};
    /**
     * Configured ROM name copied from DownloadConstants by initPaths; while it is empty, initPaths
     * keeps running its setup on every call.
     */
    public static String rootDir;
    public static String romVersion;
    /**
     * Null until detection has run; isRom treats a non-null value as the signal to skip detection
     * and only compare.
     */
    private static String romName;
    private static String romDisplay;
    private static String romFlavor;
    /**
     * Property key built by initPaths from ROM_TAG and used as the third detection probe.
     */
    private static String buildPropPath = "";
    /**
     * Second key built from ROM_TAG; it becomes the version string when
     * AppDownloadHelper.getVersionCode reports a value above -1 for it.
     */
    public static String sysPropPath = "";

    // Decodes a slice of the XOR-encoded table.
    private static String decodeString(int s, int e, int key) {
        // The result has e - s characters, so e must not be below s and both must lie within the
        // table. Each char is the table entry XORed with key, kept to 16 bits. For example, the
        // slice (0, 4) yields a four-character string.
        char[] firstNum = new char[e - s];
        for (int i = 0; i < e - s; i++) {
            firstNum[i] = (char) (encodedChars[s + i] ^ key);
        }
        return new String(firstNum);
    }

    public static boolean isFirstKnownRom() {
        return isRom(decodeString(0, 4, 7232));
    }

    // Detects the ROM once and caches its name, version and display values.
    public static boolean isRom(String romName) {
        // initPaths must come first: the third probe reads buildPropPath, and that branch and
        // isConfiguredRom rely on rootDir.
        initPaths();
        // After the first detection every call only compares; a null argument gives false, and the
        // comparison is case-sensitive.
        if (RomUtils.romName != null) {
            return RomUtils.romName.equals(romName);
        }
        // Probe order matters: the first non-empty property wins, so on a device reporting several
        // of them, reordering changes the detected name.
        romDisplay = getSystemProperty(decodeString(4, 27, 1302));
        if (TextUtils.isEmpty(romDisplay)) {
            romDisplay = getSystemProperty(decodeString(48, 69, 3054));
            if (TextUtils.isEmpty(romDisplay)) {
                romDisplay = getSystemProperty(buildPropPath);
                if (TextUtils.isEmpty(romDisplay)) {
                    romDisplay = getSystemProperty(decodeString(110, 128, 4314));
                    if (TextUtils.isEmpty(romDisplay)) {
                        romDisplay = getSystemProperty(decodeString(148, 168, 637));
                        if (TextUtils.isEmpty(romDisplay)) {
                            romDisplay = getSystemProperty(decodeString(201, 217, 2011));
                            if (TextUtils.isEmpty(romDisplay)) {
                                romDisplay = getSystemProperty(decodeString(245, 266, 4096));
                                if (TextUtils.isEmpty(romDisplay)) {
                                    // All seven probes were empty, so the uppercased manufacturer
                                    // is checked against several names in turn, with the display
                                    // version tested in between; the first match wins.
                                    if (getManufacturer().toUpperCase().contains(decodeString(296, 303, 8730))) {
                                        RomUtils.romName = decodeString(296, 303, 8730);
                                        RomUtils.romVersion = decodeString(303, 334, 2397);
                                    } else if (getManufacturer().toUpperCase().contains(decodeString(334, 337, 2916))) {
                                        RomUtils.romName = decodeString(334, 337, 2916);
                                        RomUtils.romVersion = decodeString(337, 351, 2463);
                                    } else if (getManufacturer().toUpperCase().contains(decodeString(351, 356, 331))) {
                                        RomUtils.romName = decodeString(351, 356, 331);
                                        RomUtils.romVersion = decodeString(356, 373, 6549);
                                    } else if (getDisplayVersion().toUpperCase().contains(decodeString(373, 378, 3235))) {
                                        RomUtils.romName = decodeString(373, 378, 3235);
                                        RomUtils.romVersion = decodeString(378, 394, 8012);
                                        romDisplay = getDisplayVersion();
                                    } else if (getManufacturer().toUpperCase().contains(decodeString(394, 401, 1579))) {
                                        RomUtils.romName = decodeString(394, 401, 1579);
                                        // romDisplay is replaced by another property read, which
                                        // may return null; since romName is now set, later getter
                                        // calls do not repeat detection and the null stays.
                                        romDisplay = getSystemProperty(decodeString(401, 415, 3849));
                                        // The version becomes sysPropPath itself when
                                        // getVersionCode reports above -1, otherwise a fixed
                                        // string.
                                        if (AppDownloadHelper.getVersionCode(sysPropPath) > -1) {
                                            RomUtils.romVersion = sysPropPath;
                                        } else {
                                            RomUtils.romVersion = decodeString(93, 110, 8104);
                                        }
                                    } else {
                                        // No match: name is the uppercased manufacturer, which is
                                        // empty when Build.MANUFACTURER is null, while version and
                                        // display become empty strings so the getters see non-null
                                        // values and do not rerun detection.
                                        RomUtils.romName = getManufacturer().toUpperCase();
                                        RomUtils.romVersion = "";
                                        romDisplay = "";
                                    }
                                } else {
                                    RomUtils.romName = decodeString(266, 272, 6712);
                                    RomUtils.romVersion = decodeString(272, 296, 5559);
                                }
                            } else {
                                RomUtils.romName = decodeString(217, 223, 5210);
                                RomUtils.romVersion = decodeString(223, 245, 8403);
                            }
                        } else {
                            RomUtils.romName = decodeString(168, 177, 9230);
                            RomUtils.romVersion = decodeString(177, 201, 9153);
                        }
                    } else {
                        RomUtils.romName = decodeString(128, 132, 5992);
                        RomUtils.romVersion = decodeString(132, 148, 889);
                    }
                } else {
                    // The name is taken from rootDir, the configured value set by initPaths.
                    RomUtils.romName = rootDir;
                    if (AppDownloadHelper.getVersionCode(sysPropPath) > -1) {
                        RomUtils.romVersion = sysPropPath;
                    } else {
                        RomUtils.romVersion = decodeString(93, 110, 8104);
                    }
                }
            } else {
                RomUtils.romName = decodeString(69, 73, 1494);
                RomUtils.romVersion = decodeString(73, 93, 4346);
            }
        } else {
            RomUtils.romName = decodeString(27, 31, 3110);
            RomUtils.romVersion = decodeString(31, 48, 5469);
            // Only this branch seeds romFlavor, so the later flavor checks compare against this
            // display value and do not query the flavor property.
            romFlavor = romDisplay;
        }
        return RomUtils.romName.equals(romName);
    }

    /**
     * Runs a fixed command prefix followed by the key and returns only the first output line, read
     * through a 1024-char buffer; an exec or read failure returns null, as does a command with no
     * output.
     */
    public static String execAndReadLine(String property) {
        BufferedReader bufferedReader = null;
        String readLine;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(decodeString(415, 423, 9222) + property).getInputStream()), 1024);
            readLine = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Throwable th) {
            return null;
        } finally {
            // The explicit close above covers the normal path; this quiet close also releases the
            // reader when exec or readLine throws.
            DownloadUtils.closeQuietly(new Closeable[]{bufferedReader});
        }
        return readLine;
    }

    public static boolean isSecondKnownRom() {
        return isRom(decodeString(423, 427, 2987));
    }

    /**
     * Loads a class by decoded name, looks up a method taking one String, and invokes it with a
     * null receiver, that is as a static method. Any lookup or invocation failure propagates to
     * the caller.
     */
    public static String getSystemPropertyReflect(String property) throws Throwable {
        return (String) Class.forName(decodeString(427, 454, 9179)).getMethod(decodeString(454, 457, 3373), new Class[]{String.class}).invoke(null, new Object[]{property});
    }

    public static boolean isThirdKnownRom() {
        return isRom(decodeString(457, 461, 5428));
    }

    public static String getSystemProperty(String property) {
        // The setting defaults to true, so reflection is tried unless it is explicitly disabled; a
        // reflection failure is printed and the shell command is used instead.
        if (DownloadSettings.getGlobalSettings().optBoolean(decodeString(461, 493, 6573), true)) {
            try {
                return getSystemPropertyReflect(property);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return execAndReadLine(property);
    }

    /**
     * True when the detected name equals the configured rootDir.
     */
    public static boolean isConfiguredRom() {
        initPaths();
        return RomUtils.isRom(rootDir);
    }

    public static boolean isFourthKnownRom() {
        return RomUtils.isRom(decodeString(493, 498, 1808));
    }

    public static boolean isFifthKnownRom() {
        return RomUtils.isRom(decodeString(498, 505, 2291));
    }

    public static String getRomName() {
        if (romName == null) {
            // Passing an empty string only triggers detection; the boolean result is ignored. The
            // two getters below follow the same pattern.
            isRom("");
        }
        return romName;
    }

    public static String getRomDisplay() {
        if (romDisplay == null) {
            isRom("");
        }
        return romDisplay;
    }

    public static String getRomVersion() {
        if (romVersion == null) {
            isRom("");
        }
        return romVersion;
    }

    @NonNull
    public static String getManufacturer() {
        // Trimmed manufacturer, with null mapped to an empty string so callers may call
        // toUpperCase without a check.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
    }

    @NonNull
    public static String getDisplayVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY.trim();
    }

    public static boolean isFirstKnownFlavor() {
        // Loads the flavor if needed, then compares it to a fixed three-character value; the
        // literal is the receiver, so equals cannot throw.
        romFlavor();
        return decodeString(505, 508, 8695).equals(romFlavor);
    }

    public static boolean isSecondKnownFlavor() {
        romFlavor();
        return decodeString(508, 511, 2862).equals(romFlavor);
    }

    public static boolean isThirdKnownFlavor() {
        romFlavor();
        return decodeString(511, 514, 5887).equals(romFlavor);
    }

    /**
     * Runs until rootDir is non-empty. DownloadCore.ensureInitialized is called before
     * DownloadConstants is read, and both property keys are rebuilt from ROM_TAG between fixed
     * prefix and suffix slices.
     */
    private static void initPaths() {
        if (TextUtils.isEmpty(rootDir)) {
            DownloadCore.ensureInitialized();
            rootDir = DownloadConstants.ROM_NAME;
            buildPropPath = decodeString(514, 531, 467) + DownloadConstants.ROM_TAG + decodeString(531, 534, 7266);
            sysPropPath = decodeString(534, 538, 6458) + DownloadConstants.ROM_TAG + decodeString(538, 545, 2497);
        }
    }

    /**
     * Lazily reads the flavor property once, and a null or empty result is stored as an empty
     * string so later calls skip the read. The catch handles exceptions thrown while reading, such
     * as from the settings lookup.
     */
    private static void romFlavor() {
        if (romFlavor == null) {
            try {
                romFlavor = getSystemProperty(decodeString(545, 568, 8628));
            } catch (Exception th) {
                th.printStackTrace();
            }
            romFlavor = TextUtils.isEmpty(romFlavor) ? "" : romFlavor;
        }
    }
}
