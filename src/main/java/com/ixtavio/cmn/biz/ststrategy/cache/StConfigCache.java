/*
 * Caches one strategy configuration for the whole process, in memory and in a private app file.
 * parseConfigStream turns a server response into JSON and copies a few nested values and the
 * current identity into StConfigPrefs. loadConfig fills the in-memory entity from
 * StrategyConfigParser on first use. updateConfig replaces both the entity and the file when no
 * file exists yet or the rule list has changed. CONFIG_LOCK guards the cached entity, FILE_LOCK
 * guards file reads and writes, and loadConfig and updateConfig also hold the class monitor. JSON
 * keys, charset names and log labels are decoded from slices of the encoded array.
 */
package com.ixtavio.cmn.biz.ststrategy.cache;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.biz.ststrategy.entity.STConfigEntity;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StConfigCache {

    // XOR-encoded string data, read through decode()
    private static short[] encoded = {8972, 8986, 8989, 8989, 9019, 8966, 8962, 8970, 378, 383, 362, 383, 5734, 5744, 5751,
            5751, 5713, 5740, 5736, 5728, 5688, 7943, 7975, 7968, 7991, 7963, 7962, 7954, 7965, 7955, 7985, 7962, 7936,
            7965, 7936, 7949, 8009, 7962, 7937, 7960, 7960, 8021, 7943, 7953, 7936, 8020, 7965, 7936, 8026, 4444, 4446,
            4431, 4456, 4463, 4472, 4436, 4437, 4445, 4434, 4444, 4478, 4437, 4431, 4434, 4431, 4418, 4379, 4378, 4358,
            4379, 4437, 4430, 4439, 4439, 4379, 4423, 4423, 4379, 4431, 4446, 4438, 4427, 4456, 4463, 4472, 4436, 4437,
            4445, 4434, 4444, 4478, 4437, 4431, 4434, 4431, 4418, 4379, 4358, 4358, 4379, 4437, 4430, 4439, 4439, 6610,
            6620, 6609, 6611, 6619, 6652, 6617, 6595, 6596, 6652, 6617, 6621, 6617, 6596, 7046, 7062, 7086, 7051, 7055,
            7051, 7062, 4964, 4978, 4934, 4963, 4967, 4963, 4990, 3591, 3584, 3590, 3605, 3584, 3601, 3603, 3597, 7972,
            7969, 7988, 7969, 7931, 7927, 7932, 7933, 895, 894, 876, 775, 786, 6174, 6152, 6169, 6221, 6147, 6169, 6177,
            6148, 6144, 6148, 6169, 6224, 8763, 8749, 8764, 8808, 8748, 8764, 8708, 8737, 8741, 8737, 8764, 8821, 37,
            51, 34, 118, 52, 58, 55, 26, 63, 59, 63, 34, 107, 2384, 2382, 2394, 7755, 7744, 7761, 7799, 7744, 7766,
            7765, 7754, 7755, 7766, 7744, 7793, 7754, 7791, 7766, 7754, 7755, 7786, 7751, 7759, 7744, 7750, 7761, 7685,
            7750, 7754, 7745, 7744, 7704, 3538, 3475, 3469, 3481, 3523, 1919, 1849, 1824, 1852, 1853, 1902, 2039, 2044,
            2029, 1995, 2044, 2026, 2025, 2038, 2039, 2026, 2044, 1997, 2038, 2003, 2026, 2038, 2039, 2006, 2043, 2035,
            2044, 2042, 2029, 1977, 2027, 2044, 2026, 2028, 2037, 2029, 1955, 9320, 9319, 9314, 9323, 9281, 9339, 9338,
            9342, 9339, 9338, 9309, 9338, 9340, 9323, 9327, 9315, 9262, 9320, 9314, 9339, 9341, 9318, 9263, 9263, 9263,
            2711, 2704, 2756, 2695, 2699, 2698, 2690, 2701, 2691, 2756, 2690, 2701, 2696, 2689, 2756, 2689, 2716, 2701,
            2711, 2704, 2711, 2762, 7155, 7164, 7161, 7152, 7132, 7163, 7141, 7136, 7137, 7110, 7137, 7143, 7152, 7156,
            7160, 7080, 2700, 2711, 2714, 2699, 2717, 2771, 6398, 6399, 6381, 6278, 6291, 5014, 5017, 5020, 5013, 5049,
            5022, 4992, 4997, 4996, 5027, 4996, 4994, 5013, 5009, 5021, 5069, 5022, 4997, 5020, 5020, 5086, 7293, 7290,
            7214, 7277, 7265, 7264, 7272, 7271, 7273, 7214, 7272, 7271, 7266, 7275, 7214, 7264, 7265, 7290, 7214, 7275,
            7286, 7271, 7293, 7290, 7293, 7215, 7215, 7215, 5000, 5002, 5019, 5071, 4995, 4992, 5004, 5006, 4995, 5071,
            5052, 5051, 5036, 4992, 4993, 5001, 4998, 5000, 5071, 4997, 5020, 4992, 4993, 5074, 7133, 7110, 7135, 7135,
            4221, 4207, 4216, 4203, 4161, 4220, 4163, 4203, 4220, 4201, 4203, 4189, 4186, 4173, 4193, 4192, 4200, 4199,
            4201, 4142, 4204, 4203, 4201, 4199, 4192, 5850, 5851, 5849, 5852, 5851, 5840, 5887, 5830, 5850, 5851, 5876,
            5831, 5831, 5844, 5836, 5781, 5842, 5840, 5825, 5880, 5840, 5825, 5844, 5881, 5852, 5830, 5825, 5876, 5831,
            5831, 5844, 5836, 6277, 6278, 6282, 6280, 6277, 6307, 6298, 6278, 6279, 6312, 6299, 6299, 6280, 6288, 6345,
            6286, 6284, 6301, 6308, 6284, 6301, 6280, 6309, 6272, 6298, 6301, 6312, 6299, 6299, 6280, 6288, 4505, 4491,
            4508, 4495, 4517, 4504, 4519, 4495, 4504, 4493, 4495, 4537, 4542, 4521, 4485, 4484, 4492, 4483, 4493, 4554,
            4495, 4484, 4494, 4554, 4504, 4495, 4505, 4511, 4486, 4510, 4560, 7260, 7246, 7257, 7242, 7237, 7260, 7232,
            7233, 7264, 7245, 7237, 7242, 7244, 7259, 7292, 7291, 7276, 7232, 7233, 7241, 7238, 7240, 7183, 7259, 7232,
            7183, 7241, 7238, 7235, 7242, 7183, 7261, 7242, 7260, 7258, 7235, 7259, 7189, 7183, 6936, 6938, 6922, 6950,
            6922, 6925, 6950, 6938, 6934, 6935, 6943, 6928, 6942, 6950, 6934, 6927, 6940, 6923, 6922, 6940, 6936, 6922,
            6950, 6932, 6940, 6923, 6942, 6940, 6999, 6928, 6935, 6928, 5158, 5156, 5172, 5144, 5172, 5171, 5144, 5156,
            5160, 5161, 5153, 5166, 5152, 5144, 5162, 5154, 5173, 5152, 5154, 5225, 5166, 5161, 5166, 7307, 7305, 7320,
            7359, 7352, 7343, 7299, 7298, 7306, 7301, 7307, 7338, 7301, 7296, 7305, 7330, 7309, 7297, 7305, 7377, 1952,
            1953, 1971, 2008, 1997, 9781, 9783, 9766, 9752, 9761, 9789, 9788, 9757, 9776, 9784, 9783, 9777, 9766, 9744,
            9771, 9766, 9783, 9761, 9842, 9776, 9771, 9766, 9783, 9761, 9842, 9787, 9761, 9842, 9788, 9767, 9790, 9790,
            9842, 9837, 3302, 3296, 3303, 3319, 254, 249, 244, 235, 253};

    private static final String TAG =
            StConfigCache.class.getSimpleName();

    /**
     * Separate from the class monitor held by loadConfig and updateConfig, so getCachedConfig
     * callers never wait for a load or an update to finish.
     */
    private static final ReentrantReadWriteLock CONFIG_LOCK =
            new ReentrantReadWriteLock();

    /**
     * writeConfigFile holds the write lock and readConfigFile holds the read lock, so a read
     * through this class cannot overlap a write through it.
     */
    private static final ReentrantReadWriteLock FILE_LOCK =
            new ReentrantReadWriteLock();

    /**
     * Null until loadConfig or updateConfig stores an entity; this class never resets it to null,
     * and it only ever stores non-null values.
     */
    private static STConfigEntity cachedConfig = null;

    // Returns the string stored between start and end of the encoded data, XOR-ed with key
    private static String decode(int start, int end, int key) {
        // End is exclusive: decode(104, 118, k) yields 14 characters, each being the element XOR
        // k, narrowed to a char.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }


    /**
     * Returns null on a null context, response or stream, a read error, an empty body, unparsable
     * JSON, a missing or null top-level int, or a non-zero top-level int other than -3. When that
     * int is -3, the parsed JSON is returned with no side effects. When it is 0, the JSON is
     * returned after the nested values and the identity are saved.
     */
    public static JSONObject parseConfigStream(final Context pContext,
            final HttpResponse pResponse) {

        // Keys for the three nested values, the grandchild object, the child object and the
        // top-level int, decoded once per call.
        final String keySecondInt = decode(104, 118, 6576);
        final String keyInt = decode(118, 125, 7138);
        final String keyLong = decode(125, 132, 4874);
        final String keyGrandchild = decode(132, 140, 3700);
        final String keyChild = decode(140, 144, 8000);
        final String keyTopInt = decode(144, 148, 7832);
        // The do/while(false) lets every check break out to the single log-and-return at the end.
        JSONObject jSONObjectResult = null;
        do {

            if (pContext == null) {
                break;
            }

            if (pResponse == null) {
                break;
            }

            if (pResponse.inputStream == null) {
                break;
            }

            // readStream returns null on a read error and an empty array for an empty body; both
            // end with a null result.
            byte[] responseBytes = readStream(pResponse.inputStream);
            if (responseBytes == null) {
                break;
            }

            if (responseBytes.length <= 0) {
                break;
            }

            JSONObject jSONObjectResponse;
            try {
                jSONObjectResponse = new JSONObject(
                        new String(responseBytes, 0, responseBytes.length, decode(148, 153, 810)));
                if (!jSONObjectResponse.has(keyTopInt)) {
                    break;
                }

                if (jSONObjectResponse.isNull(keyTopInt)) {
                    break;
                }

                // A non-numeric value makes getInt throw, and the catch below returns null.
                // Example: 0 falls through to the saves, -3 returns the object unchanged, and 5 is
                // logged with the message text and the call returns null.
                int topInt = jSONObjectResponse.getInt(keyTopInt);
                if (0 != topInt) {
                    if (-3 == topInt) {
                        jSONObjectResult = jSONObjectResponse;
                    } else {
                        // If this key is absent, getString throws; that is caught below and the
                        // call still returns null.
                        String text = jSONObjectResponse.getString(decode(190, 193, 2365));
                        Logger.debug(TAG,
                                decode(193, 222, 7717) + topInt
                                        + decode(222, 227, 3582) + ((text == null) ? "" : text)
                                        + decode(227, 233, 1875) + jSONObjectResponse.toString());
                    }
                    break;
                }
            } catch (Exception e) {
                Logger.error(TAG, "", e);
                break;
            }

            // The result is set before the nested reads, so a failure while saving values to
            // preferences still returns the parsed JSON.
            jSONObjectResult = jSONObjectResponse;
            try {
                // Each value is saved only when every level up to it is present and non-null;
                // missing levels just skip saving. A value that cannot be converted throws and
                // abandons the remaining saves, including the identity save.
                if (jSONObjectResponse.has(keyChild) && !jSONObjectResponse.isNull(keyChild)) {
                    JSONObject jSONObjectChild = jSONObjectResponse.getJSONObject(keyChild);
                    if (jSONObjectChild.has(keyGrandchild) && !jSONObjectChild.isNull(keyGrandchild)) {
                        JSONObject jSONObjectGrandchild = jSONObjectChild.getJSONObject(keyGrandchild);
                        if (jSONObjectGrandchild.has(keyLong) && !jSONObjectGrandchild.isNull(keyLong)) {
                            long longValue = jSONObjectGrandchild.getLong(keyLong);
                            Logger.debug(TAG, decode(153, 165, 6253) + longValue);
                            StConfigPrefs.saveLongValue(pContext, longValue);
                        }
                        if (jSONObjectGrandchild.has(keyInt) && !jSONObjectGrandchild.isNull(keyInt)) {
                            int intValue = jSONObjectGrandchild.getInt(keyInt);
                            Logger.debug(TAG, decode(165, 177, 8776) + intValue);
                            StConfigPrefs.saveIntValue(pContext, intValue);
                        }
                        if (jSONObjectGrandchild.has(keySecondInt) && !jSONObjectGrandchild.isNull(keySecondInt)) {
                            int secondIntValue = jSONObjectGrandchild.getInt(keySecondInt);
                            Logger.debug(TAG, decode(177, 190, 86) + secondIntValue);
                            StConfigPrefs.saveSecondIntValue(pContext, secondIntValue);
                        }
                    }
                }
                // Reached on every top-level 0 response whose nested reads do not throw, even when
                // the child object is absent.
                StConfigPrefs.saveIdentity(pContext,
                        com.ixtavio.cmn.biz.identity.IdentityUtils.getIdentity(pContext));
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        } while (false);
        Logger.debug(TAG, decode(233, 264, 1945) + jSONObjectResult);
        return jSONObjectResult;
    }

    /**
     * Synchronized on the class, so concurrent first calls run the loader once. Returns null for a
     * null context. If the loader returns null, the cache stays empty and the next call tries
     * again.
     */
    public static synchronized STConfigEntity loadConfig(final Context pContext) {
        STConfigEntity config = null;
        do {
            if (pContext == null) {
                break;
            }
            if (getCachedConfig() == null) {
                Logger.debug(TAG, decode(21, 49, 8052));
                STConfigEntity tmpConfig = StrategyConfigParser.loadConfig(pContext);
                if ((getCachedConfig() == null) && (tmpConfig != null)) {
                    setCachedConfig(tmpConfig);
                } else {
                    Logger.error(TAG, decode(49, 104, 4411));
                }
            }
            config = getCachedConfig();
        } while (false);
        return config;
    }

    /**
     * Returns whatever entity is cached, which is null before the first successful load or update.
     */
    public static STConfigEntity getCachedConfig() {
        try {
            CONFIG_LOCK.readLock().lock();
            return cachedConfig;
        } finally {
            CONFIG_LOCK.readLock().unlock();
        }
    }

    private static void setCachedConfig(final STConfigEntity pConfig) {
        try {
            CONFIG_LOCK.writeLock().lock();
            cachedConfig = pConfig;
        } finally {
            CONFIG_LOCK.writeLock().unlock();
        }
    }

    /**
     * With no stored file, any config that StrategyConfigParser accepts is cached and written.
     * With a stored file, the new rule list must be non-empty. The config is then stored when the
     * old file is unreadable, has no rules, or StConfigRules.needUpdate reports a change against
     * the new rule opcodes. Returns true only when the file write succeeds. The cache is replaced
     * before the write, so a failed write still leaves the new entity in memory.
     */
    public static synchronized boolean updateConfig(final Context pContext,
            final JSONObject pConfig) {
        Logger.debug(TAG, decode(415, 440, 4110));
        boolean isSuccess = false;
        do {
            if (pContext == null) {
                break;
            }

            if (pConfig == null) {
                break;
            }

            if (!configFileExists(pContext)) {
                STConfigEntity stConfigEntityNew =
                        StrategyConfigParser.parseConfig(pConfig);
                if (stConfigEntityNew == null) {
                    break;
                }
                setCachedConfig(stConfigEntityNew);
                isSuccess = saveConfig(pContext,pConfig);
            } else {
                Logger.debug(TAG, decode(440, 472, 5813));
                boolean needStored = false;
                // The new rule list and its opcode set are taken from the incoming JSON through
                // StConfigRules.
                JSONArray jSONArrayNewRuleList = StConfigRules.getRuleList(pContext, pConfig);
                if ((jSONArrayNewRuleList != null) && (jSONArrayNewRuleList.length() > 0)) {
                    HashSet<String> hashSetNewRuleOpcodes =
                            StConfigRules.getRuleOpcodes(pContext, pConfig);
                    // readConfigFile releases its read lock before returning, so the later write
                    // in saveConfig does not block on it; a read lock cannot be upgraded to a
                    // write lock.
                    JSONObject jSONObjectOldConfig = readConfigFile(pContext);
                    if (jSONObjectOldConfig == null) {
                        needStored = true;
                    } else {
                        Logger.debug(TAG, decode(472, 503, 6377));
                        JSONArray jSONArrayOldRuleList =
                                StConfigRules.getRuleList(pContext, jSONObjectOldConfig);
                        if ((jSONArrayOldRuleList == null) || (jSONArrayOldRuleList.length() <= 0)) {
                            needStored = true;
                        } else {
                            needStored = StConfigRules.needUpdate(jSONArrayOldRuleList,
                                    jSONArrayNewRuleList, hashSetNewRuleOpcodes);
                        }
                    }
                } else {
                    // An empty or missing new rule list leaves both the cache and the file
                    // untouched, and the method returns false.
                    break;
                }

                // When nothing changed, needStored stays false and the result is false, the same
                // value as a failure.
                if (needStored) {
                    STConfigEntity stConfigEntityNew =
                            StrategyConfigParser.parseConfig(pConfig);
                    if (stConfigEntityNew != null) {
                        setCachedConfig(stConfigEntityNew);
                        isSuccess = saveConfig(pContext, pConfig);
                    } else {
                        break;
                    }
                }
            }
        } while (false);
        Logger.debug(TAG, decode(503, 534, 4586) + isSuccess);
        return isSuccess;
    }

    /**
     * The checked name comes from getConfigFileName, so the enabled setting decides which of two
     * files is tested. Returns false for a null context or on any exception.
     */
    public static boolean configFileExists(final Context pContext) {
        if (pContext != null) {
            try {
                String fileName = getConfigFileName(pContext);
                File file = new File(pContext.getFilesDir(), fileName);
                return file.exists();
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }

        return false;
    }

    /**
     * Serialises and then writes; an empty byte array counts as failure, and no file is touched.
     */
    private static boolean saveConfig(final Context pContext, final JSONObject pJSONObject) {
        boolean success = false;
        do {
            if (pContext == null || pJSONObject == null) {
                break;
            }

            byte[] config = serializeConfig(pContext, pJSONObject);
            if (config != null && config.length > 0) {
                success = writeConfigFile(pContext, config);
            }
        } while (false);
        Logger.debug(TAG, decode(534, 573, 7215) + success);
        return success;
    }

    /**
     * Picks one of two file names by StConfigUtils.isEnabled; a null context always gets the
     * second name. Every file operation calls this afresh rather than caching the name.
     */
    public static String getConfigFileName(final Context pContext) {
        String realFileName;
        if (pContext != null && StConfigUtils.isEnabled(pContext)) {
            realFileName = decode(573, 605, 7033);
        } else {
            realFileName = decode(605, 628, 5191);
        }
        Logger.debug(TAG, decode(628, 648, 7404) + realFileName);
        return realFileName;
    }

    /**
     * Encodes the JSON text with a decoded charset name. If that name is rejected, it falls back
     * to the platform default charset. Returns null on a null argument or an exception from
     * toString.
     */
    private static byte[] serializeConfig(final Context pContext,
            final JSONObject pJSONObject) {
        byte[] bytes = null;
        do {
            if (pContext == null || pJSONObject == null) {
                break;
            }

            try {
                String str = pJSONObject.toString();
                if (str != null) {
                    try {
                        bytes = str.getBytes(decode(648, 653, 2037));
                    } catch (Exception e) {
                        bytes = str.getBytes();
                    }
                }
            } catch (Exception e2) {
                Logger.error(TAG, "", e2);
            }
        } while (false);
        Logger.debug(TAG, decode(653, 687, 9810)
                + ((bytes == null) ? decode(687, 691, 3218) : decode(691, 696, 152)));
        return bytes;
    }

    /**
     * MODE_PRIVATE replaces the file's previous contents. Returns true only after write and flush
     * succeed; an open or write exception is logged and gives false.
     */
    private static boolean writeConfigFile(final Context pContext,
            final byte[] pConfig) {
        boolean isWriteFile = false;
        do {
            if (pContext == null) {
                break;
            }

            if (pConfig == null || pConfig.length <= 0) {
                break;
            }

            // The lock is taken before the try, so the unlock in finally only ever pairs with an
            // acquired lock. It is held until the stream is closed.
            FILE_LOCK.writeLock().lock();
            FileOutputStream fileOutputStream = null;
            try {
                String fileName = getConfigFileName(pContext);
                fileOutputStream = pContext.openFileOutput(
                        fileName, Context.MODE_PRIVATE);
                if (fileOutputStream != null) {
                    fileOutputStream.write(pConfig, 0, pConfig.length);
                    fileOutputStream.flush();
                    Logger.debug(TAG, decode(264, 289, 9230));
                    isWriteFile = true;
                }
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "", e);
            } catch (IOException e2) {
                Logger.error(TAG, "", e2);
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e3) {
                    Logger.error(TAG, "", e3);
                }
                FILE_LOCK.writeLock().unlock();
            }
        } while (false);
        return isWriteFile;
    }

    /**
     * Returns null for a null context, a missing file, a file that reports no available bytes, or
     * content that fails to decode or parse. The read lock covers both the exists check and the
     * read, so writeConfigFile cannot replace the file in between.
     */
    public static JSONObject readConfigFile(final Context pContext) {
        JSONObject jSONObjectResult = null;
        do {
            if (pContext == null) {
                break;
            }

            try {
                FILE_LOCK.readLock().lock();

                boolean exist = configFileExists(pContext);
                if (!exist) {
                    Logger.error(TAG, decode(359, 387, 7182));
                } else {
                    Logger.debug(TAG, decode(289, 311, 2788));
                    String fileName = getConfigFileName(pContext);
                    // If the file vanishes after the exists check, openFileInput throws
                    // FileNotFoundException, which the outer catch logs, and the result stays
                    // null.
                    FileInputStream fileInputStream = pContext.openFileInput(fileName);
                    try {
                        if ((fileInputStream == null) || (fileInputStream.available() <= 0)) {
                            Logger.debug(TAG, decode(338, 359, 5104));
                        } else {
                            Logger.debug(TAG, decode(311, 327, 7061) +
                                    fileInputStream.available());
                            byte[] config = readStream(fileInputStream);
                            if (config != null && config.length > 0) {
                                Logger.debug(TAG, decode(327, 333, 2798) + config.length);
                                jSONObjectResult =
                                        new JSONObject(new String(config, 0, config.length, decode(333, 338, 6315)));
                            }
                        }

                    } catch (Exception e) {
                        Logger.error(TAG, "", e);
                    } finally {
                        try {
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                        } catch (IOException e2) {
                            Logger.error(TAG, "", e2);
                        }
                    }
                }
            } catch (FileNotFoundException e3) {
                Logger.error(TAG, "", e3);
            } finally {
                FILE_LOCK.readLock().unlock();
            }
        } while (false);
        Logger.debug(TAG, decode(387, 411, 5103) + ((jSONObjectResult == null) ?
                decode(411, 415, 7091) : jSONObjectResult.toString()));
        return jSONObjectResult;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and does not close it;
     * readConfigFile closes its own stream. Any exception discards the bytes already read and
     * returns null.
     */
    private static byte[] readStream(final InputStream pInputStream) {
        byte[] bytes = null;
        do {

            if (pInputStream == null) {
                break;
            }

            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while (-1 != (len = pInputStream.read(buffer))) {
                    outputStream.write(buffer, 0, len);
                }
                bytes = outputStream.toByteArray();
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        } while (false);
        return bytes;
    }

    /**
     * Reads an int stored under the child object. Returns 0 for a null argument, a missing or null
     * key, a child that is not an object, or a value that is not an int, so a failure cannot be
     * told apart from a stored 0.
     */
    public static int getConfigInt(final Context pContext,
            final JSONObject pJSONObject) {
        final String keyValue = decode(0, 8, 9071);
        final String keyChild = decode(8, 12, 286);
        int configIntResult = 0;

        do {
            if (pContext == null) {
                break;
            }
            if (pJSONObject == null) {
                break;
            }
            try {
                if (!pJSONObject.has(keyChild)) {
                    break;
                }
                if (pJSONObject.isNull(keyChild)) {
                    break;
                }
                JSONObject jSONObjectChild = pJSONObject.getJSONObject(keyChild);

                if (!jSONObjectChild.has(keyValue)) {
                    break;
                }

                if (jSONObjectChild.isNull(keyValue)) {
                    break;
                }

                configIntResult = jSONObjectChild.getInt(keyValue);
            } catch (JSONException e) {
                Logger.error(TAG, "", e);
            }
        } while (false);

        Logger.debug(TAG, decode(12, 21, 5637) + configIntResult);

        return configIntResult;
    }

}
