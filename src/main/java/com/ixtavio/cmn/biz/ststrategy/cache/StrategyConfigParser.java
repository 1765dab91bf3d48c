/*
 * Turns a cached JSON strategy document into an STConfigEntity tree built through the entities'
 * Builder classes. loadConfig reads the document from StConfigCache and hands it to parseConfig.
 * parseConfig copies the top-level code and message, then parses the nested data object: its
 * strategy section becomes a StrategyEntity, its encryption section an EncryptEntity, and its meta
 * array a map of MetaEntity keyed by data type. Every JSON member name, log tag and log message is
 * built at run time by decodeChars, which XORs a slice of the shared encodedShorts table with a
 * per-call key. Several string members are split into lists by splitKeys, and one is first passed
 * through decodeValue.
 */
package com.ixtavio.cmn.biz.ststrategy.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.device.util.SystemUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.biz.ststrategy.entity.DataEntity;
import com.ixtavio.cmn.biz.ststrategy.entity.EncryptEntity;
import com.ixtavio.cmn.biz.ststrategy.entity.MetaEntity;
import com.ixtavio.cmn.biz.ststrategy.entity.STConfigEntity;
import com.ixtavio.cmn.biz.ststrategy.entity.StrategyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 解析策略
 */
public class StrategyConfigParser {

    /**
     * Returns null when no context is given or when the cache yields no JSON object; otherwise it
     * returns whatever parseConfig builds, which is itself null if parsing fails.
     */
    public static STConfigEntity loadConfig(Context context) {
        if (context == null) {
            return null;
        }
        // The tag and message are rebuilt from the table on every call, before the cache is read.
        Logger.debug(decodeChars(0, 16, 1017), decodeChars(16, 40, 8474));
        // The JSON object is passed straight to parseConfig and is not kept by this class.
        JSONObject configObject = StConfigCache.readConfigFile(context);
        if (configObject != null) {
            return parseConfig(configObject);
        }
        return null;
    }

    /**
     * Each optional member is copied only when it is both present and non-null, so absent or
     * JSON-null members leave the builder's own default in place. Any JSONException, such as a
     * member holding the wrong type, abandons the whole parse: the half-filled builders are
     * dropped, a warning is logged and null is returned. A null argument also yields null.
     */
    public static STConfigEntity parseConfig(JSONObject jo) {
        // These top-level names are decoded once up front because metaKey and encryptKey are
        // needed inside nested blocks, and logTag is reused by the warning and by the closing
        // debug log.
        String codeKey = decodeChars(83, 87, 2912);
        String msgKey = decodeChars(80, 83, 1314);
        String dataKey = decodeChars(76, 80, 2730);
        String configKey = decodeChars(68, 76, 7018);
        String metaKey = decodeChars(53, 61, 2750);
        String encryptKey = decodeChars(61, 68, 3114);
        String logTag = decodeChars(102, 118, 8378);
        String logMsg = decodeChars(118, 148, 9055);
        Logger.debug(logTag, logMsg);
        // Stays null unless the whole builder chain completes without a JSONException; the final
        // log and the return value both depend on that.
        STConfigEntity configEntity = null;
        if (null != jo) {
            STConfigEntity.Builder stConfigEntityBuilder = new STConfigEntity.Builder();
            try {
                // getInt throws JSONException when the value cannot be read as a number, which
                // jumps to the catch and discards everything, including the message and data
                // parsed below.
                if (jo.has(codeKey) && !jo.isNull(codeKey)) {
                    stConfigEntityBuilder.setCode(jo.getInt(codeKey));
                }

                if (jo.has(msgKey) && !jo.isNull(msgKey)) {
                    stConfigEntityBuilder.setMsg(jo.getString(msgKey));
                }

                // The data section is optional; without it the entity is built with no DataEntity.
                // Inside it, the strategy, encryption and meta subsections are parsed
                // independently, each into its own builder, and attached to dataEntityBuilder.
                if (jo.has(dataKey) && !jo.isNull(dataKey)) {
                    DataEntity.Builder dataEntityBuilder = new DataEntity.Builder();
                    JSONObject dataObject = jo.getJSONObject(dataKey);
                    // getJSONObject throws JSONException if this member exists but is not an
                    // object, which fails the whole parse rather than just skipping the strategy.
                    if (dataObject.has(configKey) && !dataObject.isNull(configKey)) {
                        StrategyEntity.Builder strategyEntityBuilder = new StrategyEntity.Builder();
                        JSONObject strategyObject = dataObject.getJSONObject(configKey);
                        String frequencyTimeKey = decodeChars(40, 53, 6562);
                        if (strategyObject.has(frequencyTimeKey) && !strategyObject.isNull(frequencyTimeKey)) {
                            strategyEntityBuilder.setFrequencyTime(strategyObject.getInt(frequencyTimeKey));
                        }

                        // This name and the modify-time name below are decoded again with the same
                        // arguments in the meta loop, so strategy and meta elements read members
                        // of the same name.
                        String batchNumsKey = decodeChars(190, 199, 9981);
                        if (strategyObject.has(batchNumsKey) && !strategyObject.isNull(batchNumsKey)) {
                            strategyEntityBuilder.setBatchNums(strategyObject.getInt(batchNumsKey));
                        }

                        // The presence test, the null test and the read each decode their own
                        // slice with their own key; the read runs only when both tests pass.
                        if (strategyObject.has(decodeChars(209, 217, 7952))
                                && !strategyObject.isNull(decodeChars(217, 225, 9369))) {
                            // splitKeys returns null for empty input, and setHeadKeys is still
                            // called in that case, receiving null.
                            List<String> headKeys = splitKeys(strategyObject.getString(decodeChars(225, 233, 1024)));
                            strategyEntityBuilder.setHeadKeys(headKeys);
                        }

                        if (strategyObject.has(decodeChars(233, 241, 1523))
                                && !strategyObject.isNull(decodeChars(241, 249, 9044))) {
                            List<String> bodyKeys = splitKeys(strategyObject.getString(decodeChars(249, 257, 506)));
                            strategyEntityBuilder.setBodyKeys(bodyKeys);
                        }

                        if (strategyObject.has(decodeChars(257, 267, 8964))
                                && !strategyObject.isNull(decodeChars(267, 277, 1534))) {
                            List<String> commonKeys = splitKeys(strategyObject.getString(decodeChars(277, 287, 2181)));
                            strategyEntityBuilder.setCommonKeys(commonKeys);
                        }

                        if (strategyObject.has(decodeChars(287, 290, 7791))
                                && !strategyObject.isNull(decodeChars(290, 293, 1892))) {
                            List<String> dmKeyKeys = splitKeys(strategyObject.getString(decodeChars(293, 296, 4679)));
                            strategyEntityBuilder.setDmKeys(dmKeyKeys);
                        }

                        // Read with getLong rather than getInt, so values beyond the int range are
                        // kept; the meta loop reads its modify-time member the same way.
                        String modifyTimeKey = decodeChars(148, 158, 1277);
                        if (strategyObject.has(modifyTimeKey) && !strategyObject.isNull(modifyTimeKey)) {
                            strategyEntityBuilder.setModifyTime(strategyObject.getLong(modifyTimeKey));
                        }

                        if (strategyObject.has(decodeChars(296, 302, 7219))
                                && !strategyObject.isNull(decodeChars(302, 308, 1885))) {
                            strategyEntityBuilder.setWfTime(strategyObject.getInt(decodeChars(308, 314, 9025)));
                        }

                        if (strategyObject.has(decodeChars(314, 325, 8969))
                                && !strategyObject.isNull(decodeChars(325, 336, 9280))) {
                            strategyEntityBuilder.setTriggerNums(strategyObject.getInt(decodeChars(336, 347, 2027)));
                        }

                        if (strategyObject.has(decodeChars(347, 353, 4192))
                                && !strategyObject.isNull(decodeChars(353, 359, 1832))) {
                            strategyEntityBuilder.setPrtflg(strategyObject.getInt(decodeChars(359, 365, 2912)));
                        }

                        // The four list members read from here down are read again from the
                        // encryption object below with identical decodeChars arguments, so both
                        // sections expect the same member names.
                        String aesKeyKey = decodeChars(199, 209, 4043);
                        if (strategyObject.has(aesKeyKey) && !strategyObject.isNull(aesKeyKey)) {
                            List<String> aesKeys = splitKeys(strategyObject.getString(aesKeyKey));
                            strategyEntityBuilder.setAesKeys(aesKeys);
                        }

                        String sha256KeyKey = decodeChars(177, 190, 9028);
                        if (strategyObject.has(sha256KeyKey) && !strategyObject.isNull(sha256KeyKey)) {
                            List<String> sha256Keys = splitKeys(strategyObject.getString(sha256KeyKey));
                            strategyEntityBuilder.setSha256Keys(sha256Keys);
                        }

                        String md5KeyKey = decodeChars(167, 177, 1796);
                        if (strategyObject.has(md5KeyKey) && !strategyObject.isNull(md5KeyKey)) {
                            List<String> md5Keys = splitKeys(strategyObject.getString(md5KeyKey));
                            strategyEntityBuilder.setMd5Keys(md5Keys);
                        }

                        String noKeyKey = decodeChars(158, 167, 5513);
                        if (strategyObject.has(noKeyKey) && !strategyObject.isNull(noKeyKey)) {
                            List<String> noKeys = splitKeys(strategyObject.getString(noKeyKey));
                            strategyEntityBuilder.setNoKeys(noKeys);
                        }

                        if (strategyObject.has(decodeChars(365, 376, 7756))
                                && !strategyObject.isNull(decodeChars(376, 387, 3972))) {
                            strategyEntityBuilder.setReportLimit(strategyObject.getInt(decodeChars(387, 398, 1395)));
                        }

                        // Unlike the other list members, this value goes through decodeValue
                        // before splitting. When decoding fails, decodeValue yields an empty
                        // string, and that empty string is what gets split.
                        if (strategyObject.has(decodeChars(398, 405, 5861))
                                && !strategyObject.isNull(decodeChars(405, 412, 4136))) {
                            List<String> extKeys = splitKeys(decodeValue(strategyObject.getString(decodeChars(412, 419, 9567))));
                            strategyEntityBuilder.setExtKeys(extKeys);
                        }

                        // The strategy entity is built and attached whenever the config member
                        // exists, even if none of its fields were present; otherwise the
                        // DataEntity gets none.
                        dataEntityBuilder.setStrategyEntity(strategyEntityBuilder.build());
                    }

                    // Parsed independently of the strategy section, so a data object may carry
                    // either section, both or neither.
                    if (dataObject.has(encryptKey) && !dataObject.isNull(encryptKey)) {
                        EncryptEntity.Builder encryptEntityBuilder = new EncryptEntity.Builder();
                        JSONObject encryptObject = dataObject.getJSONObject(encryptKey);

                        String aesKeyKey = decodeChars(199, 209, 4043);
                        if (encryptObject.has(aesKeyKey) && !encryptObject.isNull(aesKeyKey)) {
                            List<String> aesKeys = splitKeys(encryptObject.getString(aesKeyKey));
                            encryptEntityBuilder.setAesKeys(aesKeys);
                        }

                        String sha256KeyKey = decodeChars(177, 190, 9028);
                        if (encryptObject.has(sha256KeyKey) && !encryptObject.isNull(sha256KeyKey)) {
                            List<String> sha256Keys = splitKeys(encryptObject.getString(sha256KeyKey));
                            encryptEntityBuilder.setSha256Keys(sha256Keys);
                        }

                        String md5KeyKey = decodeChars(167, 177, 1796);
                        if (encryptObject.has(md5KeyKey) && !encryptObject.isNull(md5KeyKey)) {
                            List<String> md5Keys = splitKeys(encryptObject.getString(md5KeyKey));
                            encryptEntityBuilder.setMd5Keys(md5Keys);
                        }

                        String noKeyKey = decodeChars(158, 167, 5513);
                        if (encryptObject.has(noKeyKey) && !encryptObject.isNull(noKeyKey)) {
                            List<String> noKeys = splitKeys(encryptObject.getString(noKeyKey));
                            encryptEntityBuilder.setNoKeys(noKeys);
                        }

                        // Built even when none of the four members were present, so a present but
                        // empty encryption object still yields an EncryptEntity.
                        dataEntityBuilder.setEncryptEntity(encryptEntityBuilder.build());
                    }

                    // getJSONArray throws JSONException if the member is not an array, failing the
                    // whole parse.
                    if (dataObject.has(metaKey) && !dataObject.isNull(metaKey)) {
                        JSONArray metaArray = dataObject.getJSONArray(metaKey);
                        // An empty array leaves the meta map unset rather than setting an empty
                        // map.
                        if (metaArray.length() > 0) {
                            Map<String, MetaEntity> metaMap = new HashMap<String, MetaEntity>();
                            for (int i = 0; i < metaArray.length(); i++) {
                                // getJSONObject throws JSONException for an element that is not an
                                // object, so one malformed element fails the whole parse instead
                                // of being skipped.
                                JSONObject metaObject = metaArray.getJSONObject(i);
                                if (null != metaObject) {
                                    MetaEntity.Builder metaEntityBuilder = new MetaEntity.Builder();
                                    // The map key defaults to the empty string, so elements
                                    // without a data-type member all land under that one key, each
                                    // replacing the previous one.
                                    String dataType = "";
                                    if (metaObject.has(decodeChars(419, 427, 9969))
                                            && !metaObject.isNull(decodeChars(427, 435, 777))) {
                                        // Kept in a local as well as in the builder because it
                                        // becomes the map key at the end of the loop body.
                                        dataType = metaObject.getString(decodeChars(435, 443, 9884));
                                        metaEntityBuilder.setDataType(dataType);
                                    }

                                    if (metaObject.has(decodeChars(443, 451, 9083))
                                            && !metaObject.isNull(decodeChars(451, 459, 1130))) {
                                        metaEntityBuilder.setCategory(metaObject.getInt(decodeChars(459, 467, 7689)));
                                    }

                                    if (metaObject.has(decodeChars(467, 477, 8731))
                                            && !metaObject.isNull(decodeChars(477, 487, 3395))) {
                                        metaEntityBuilder.setEventValue(metaObject.getInt(decodeChars(487, 497, 2555)));
                                    }

                                    if (metaObject.has(decodeChars(497, 504, 3878))
                                            && !metaObject.isNull(decodeChars(504, 511, 8944))) {
                                        metaEntityBuilder.setName(metaObject.getString(decodeChars(511, 518, 2218)));
                                    }

                                    if (metaObject.has(decodeChars(518, 521, 9504))
                                            && !metaObject.isNull(decodeChars(521, 524, 8881))) {
                                        metaEntityBuilder.setUrl(metaObject.getString(decodeChars(524, 527, 6005)));
                                    }

                                    if (metaObject.has(decodeChars(527, 536, 5166))
                                            && !metaObject.isNull(decodeChars(536, 545, 4069))) {
                                        List<String> eventKeys = splitKeys(metaObject.getString(decodeChars(545, 554, 5315)));
                                        metaEntityBuilder.setEventKeys(eventKeys);
                                    }

                                    if (metaObject.has(decodeChars(554, 561, 7878))
                                            && !metaObject.isNull(decodeChars(561, 568, 3411))) {
                                        metaEntityBuilder.setImmFlag(metaObject.getInt(decodeChars(568, 575, 6130)));
                                    }

                                    if (metaObject.has(decodeChars(575, 583, 2747))
                                            && !metaObject.isNull(decodeChars(583, 591, 9594))) {
                                        metaEntityBuilder.setAggrFlag(metaObject.getInt(decodeChars(591, 599, 8288)));
                                    }

                                    // Decoded with the same arguments as the strategy's batch-nums
                                    // name, so both read a member of the same name.
                                    String batchNumsKey = decodeChars(190, 199, 9981);
                                    if (metaObject.has(batchNumsKey) && !metaObject.isNull(batchNumsKey)) {
                                        metaEntityBuilder.setBatchNums(metaObject.getInt(batchNumsKey));
                                    }

                                    if (metaObject.has(decodeChars(599, 609, 3163))
                                            && !metaObject.isNull(decodeChars(609, 619, 3871))) {
                                        metaEntityBuilder.setUploadFlag(metaObject.getInt(decodeChars(619, 629, 2023)));
                                    }

                                    String modifyTimeKey = decodeChars(148, 158, 1277);
                                    if (metaObject.has(modifyTimeKey) && !metaObject.isNull(modifyTimeKey)) {
                                        metaEntityBuilder.setModifyTime(metaObject.getLong(modifyTimeKey));
                                    }

                                    if (metaObject.has(decodeChars(629, 634, 6015))
                                            && !metaObject.isNull(decodeChars(634, 639, 3773))) {
                                        metaEntityBuilder.setSplit(metaObject.getString(decodeChars(639, 644, 5007)));
                                    }

                                    if (metaObject.has(decodeChars(644, 654, 7055))
                                            && !metaObject.isNull(decodeChars(654, 664, 7704))) {
                                        // The same splitting rules apply as for the strategy
                                        // lists: empty input gives null, and each token is
                                        // trimmed.
                                        String judgePosidsStr = metaObject.getString(decodeChars(664, 674, 7928));
                                        List<String> judgePosids = splitKeys(judgePosidsStr);
                                        metaEntityBuilder.setJudgePosids(judgePosids);
                                    }

                                    // Held in a local because the two checks below both use it.
                                    String oldMetaNameKey = decodeChars(87, 102, 3430);
                                    if (metaObject.has(oldMetaNameKey) && !metaObject.isNull(oldMetaNameKey)) {
                                        List<String> oldNameList = splitKeys(metaObject.getString(oldMetaNameKey));
                                        metaEntityBuilder.setOldMetaNameList(oldNameList);
                                    }

                                    if (metaObject.has(decodeChars(674, 685, 8126))
                                            && !metaObject.isNull(decodeChars(685, 696, 5005))) {
                                        metaEntityBuilder.setNewDatatype(metaObject.getString(decodeChars(696, 707, 2428)));
                                    }

                                    if (metaObject.has(oldMetaNameKey) && !metaObject.isNull(oldMetaNameKey)) {
                                        List<String> oldNameList = splitKeys(metaObject.getString(oldMetaNameKey));
                                        metaEntityBuilder.setOldMetaNameList(oldNameList);
                                    }

                                    if (metaObject.has(decodeChars(707, 714, 6570))
                                            && !metaObject.isNull(decodeChars(714, 721, 9629))) {
                                        metaEntityBuilder.setVersion(metaObject.getString(decodeChars(721, 728, 4418)));
                                    }

                                    // HashMap.put replaces any earlier entry with the same data
                                    // type, so the later array element wins. For example, elements
                                    // typed X, Y, X yield a two-entry map whose X entry comes from
                                    // the third element.
                                    metaMap.put(dataType, metaEntityBuilder.build());
                                }
                            }
                            // The map is attached only after every element has parsed; an
                            // exception in the middle of the loop discards it along with
                            // everything else.
                            dataEntityBuilder.setMetaEntityMap(metaMap);
                        }
                    }

                    stConfigEntityBuilder.setDataEntity(dataEntityBuilder.build());
                }

                // Reached only if no JSONException was thrown; code and message alone are enough
                // to produce an entity with no data section.
                configEntity = stConfigEntityBuilder.build();
            } catch (JSONException e) {
                // The exception is logged with an empty message and swallowed, so callers see only
                // the null result.
                Logger.warn(logTag, "", e);
            }
        }

        // Logs a decoded fallback text when parsing yielded null, otherwise the entity's toString.
        Logger.debug(
                logTag,
                decodeChars(728, 770, 1269)
                        + (configEntity == null ? decodeChars(770, 774, 6837) : configEntity.toString()));
        return configEntity;
    }

    /**
     * 将原始数据分割成列表，原始数据的规则是数据和数据之间是用 分隔符s分隔开来的
     */
    private static List<String> splitKeys(String keys) {
        // Null, not an empty list, is returned when StConfigUtils.isEmpty reports the input empty,
        // so callers' setters can receive null.
        List<String> result = null;
        if (!StConfigUtils.isEmpty(keys)) {
            result = new ArrayList<String>();
            // The delimiter string is one decoded character. StringTokenizer skips empty tokens,
            // so separators that repeat or sit at either end add no entries. For example, with
            // separator S, the input "SaSS b S " yields "a", " b " and " ", which become "a", "b"
            // and "".
            StringTokenizer keyToken = new StringTokenizer(keys, decodeChars(774, 775, 6579));
            while (keyToken.hasMoreTokens()) {
                // trim strips the surrounding whitespace from each token; a token made only of
                // spaces becomes an empty string and is still added.
                result.add(keyToken.nextToken().trim());
            }
        }
        return result;
    }

    /**
     * Returns "" for empty input or when SystemUtils.decodeBase64String throws, so callers never receive null from
     * here.
     */
    private static String decodeValue(String value) {
        // The tag is rebuilt from the table on every call.
        String logTag = decodeChars(775, 791, 6916);
        String result = "";
        if (!TextUtils.isEmpty(value)) {
            try {
                // Any exception from the decoding helper is caught below, leaving result at its
                // initial value.
                result = SystemUtils.decodeBase64String(value);

            } catch (Exception e) {
                Logger.warn(logTag, "", e);
            }
        }
        // The raw input and the result are both written to the debug log whatever the outcome,
        // including when the input was empty.
        Logger.debug(logTag, decodeChars(791, 814, 7600) + value + decodeChars(814, 821, 456) + result);
        // The decoded text is returned as is, with no trimming; splitting is left to the caller.
        return result;
    }

    /**
     * Character table shared by every decodeChars call. Each call site addresses a contiguous
     * slice by start and end index and pairs it with a fixed key, so inserting or removing entries
     * shifts every later slice and breaks the names decoded from them.
     */
    private static short[] encodedShorts = {942, 907, 920, 905, 938, 941, 954, 918, 919, 927, 912, 926, 940, 909, 912, 917, 8553, 8558, 8506, 8569, 8565, 8564, 8572, 8563, 8573, 8506, 8552, 8575, 8571, 8574, 8506, 8572, 8565, 8552, 8567, 8506, 8572, 8563, 8566, 8575, 6596, 6608, 6599, 6611, 6615, 6599, 6604, 6593, 6619, 6646, 6603, 6607, 6599, 2771, 2779, 2762, 2783, 2802, 2775, 2765, 2762, 3151, 3140, 3145, 3160, 3155, 3162, 3166, 6937, 6942, 6936, 6923, 6942, 6927, 6925, 6931, 2766, 2763, 2782, 2763, 1359, 1361, 1349, 2819, 2831, 2820, 2821, 3337, 3338, 3330, 3371, 3331, 3346, 3335, 3368, 3335, 3339, 3331, 3370, 3343, 3349, 3346, 8429, 8392, 8411, 8394, 8425, 8430, 8441, 8405, 8404, 8412, 8403, 8413, 8431, 8398, 8403, 8406, 9004, 9003, 9087, 9020, 9008, 9009, 9017, 9014, 9016, 9087, 9005, 9018, 9022, 9019, 9087, 9017, 9005, 9008, 9010, 9087, 9013, 9004, 9008, 9009, 8976, 9021, 9013, 9018, 9020, 9003, 1168, 1170, 1177, 1172, 1179, 1156, 1193, 1172, 1168, 1176, 5607, 5606, 5578, 5606, 5605, 5605, 5612, 5610, 5629, 1897, 1888, 1841, 1857, 1898, 1895, 1910, 1917, 1908, 1904, 9015, 9004, 8997, 9078, 9073, 9074, 8961, 9002, 8999, 9014, 9021, 9012, 9008, 9887, 9884, 9865, 9886, 9877, 9907, 9864, 9872, 9870, 4010, 4014, 4024, 3982, 4005, 4008, 4025, 4018, 4027, 4031, 8056, 8053, 8049, 8052, 8027, 8053, 8041, 8035, 9457, 9468, 9464, 9469, 9426, 9468, 9440, 9450, 1128, 1125, 1121, 1124, 1099, 1125, 1145, 1139, 1425, 1436, 1431, 1418, 1464, 1430, 1418, 1408, 9014, 9019, 9008, 9005, 8991, 9009, 9005, 8999, 408, 405, 414, 387, 433, 415, 387, 393, 9063, 9067, 9065, 9065, 9067, 9066, 9039, 9057, 9085, 9079, 1437, 1425, 1427, 1427, 1425, 1424, 1461, 1435, 1415, 1421, 2278, 2282, 2280, 2280, 2282, 2283, 2254, 2272, 2300, 2294, 7691, 7682, 7708, 1792, 1801, 1815, 4643, 4650, 4660, 7236, 7253, 7271, 7258, 7262, 7254, 1834, 1851, 1801, 1844, 1840, 1848, 9014, 8999, 8981, 9000, 9004, 8996, 9085, 9083, 9056, 9070, 9070, 9068, 9083, 9031, 9084, 9060, 9082, 9268, 9266, 9257, 9255, 9255, 9253, 9266, 9230, 9269, 9261, 9267, 1951, 1945, 1922, 1932, 1932, 1934, 1945, 1957, 1950, 1926, 1944, 4112, 4114, 4116, 4102, 4108, 4103, 1880, 1882, 1884, 1870, 1860, 1871, 2832, 2834, 2836, 2822, 2828, 2823, 7742, 7721, 7740, 7715, 7742, 7736, 7680, 7717, 7713, 7717, 7736, 4086, 4065, 4084, 4075, 4086, 4080, 4040, 4077, 4073, 4077, 4080, 1281, 1302, 1283, 1308, 1281, 1287, 1343, 1306, 1310, 1306, 1287, 5760, 5789, 5777, 5806, 5760, 5788, 5782, 4173, 4176, 4188, 4195, 4173, 4177, 4187, 9530, 9511, 9515, 9492, 9530, 9510, 9516, 9877, 9872, 9861, 9872, 9893, 9864, 9857, 9876, 877, 872, 893, 872, 861, 880, 889, 876, 9976, 9981, 9960, 9981, 9928, 9957, 9964, 9977, 8984, 8986, 8975, 8990, 8988, 8980, 8969, 8962, 1033, 1035, 1054, 1039, 1037, 1029, 1048, 1043, 7786, 7784, 7805, 7788, 7790, 7782, 7803, 7792, 8830, 8813, 8830, 8821, 8815, 8781, 8826, 8823, 8814, 8830, 3366, 3381, 3366, 3373, 3383, 3349, 3362, 3375, 3382, 3366, 2462, 2445, 2462, 2453, 2447, 2477, 2458, 2455, 2446, 2462, 3925, 3907, 3922, 3944, 3911, 3915, 3907, 8835, 8853, 8836, 8894, 8849, 8861, 8853, 2265, 2255, 2270, 2276, 2251, 2247, 2255, 9557, 9554, 9548, 8900, 8899, 8925, 5888, 5895, 5913, 5195, 5208, 5195, 5184, 5210, 5221, 5195, 5207, 5213, 3968, 3987, 3968, 3979, 3985, 4014, 3968, 3996, 3990, 5286, 5301, 5286, 5293, 5303, 5256, 5286, 5306, 5296, 7855, 7851, 7851, 7808, 7850, 7847, 7841, 3386, 3390, 3390, 3349, 3391, 3378, 3380, 6043, 6047, 6047, 6068, 6046, 6035, 6037, 2778, 2780, 2780, 2761, 2813, 2775, 2778, 2780, 9499, 9501, 9501, 9480, 9532, 9494, 9499, 9501, 8193, 8199, 8199, 8210, 8230, 8204, 8193, 8199, 3118, 3115, 3127, 3124, 3130, 3135, 3101, 3127, 3130, 3132, 3946, 3951, 3955, 3952, 3966, 3963, 3929, 3955, 3966, 3960, 1938, 1943, 1931, 1928, 1926, 1923, 1953, 1931, 1926, 1920, 5900, 5903, 5907, 5910, 5899, 3790, 3789, 3793, 3796, 3785, 5116, 5119, 5091, 5094, 5115, 7141, 7162, 7147, 7144, 7146, 7135, 7136, 7164, 7142, 7147, 7794, 7789, 7804, 7807, 7805, 7752, 7799, 7787, 7793, 7804, 7826, 7821, 7836, 7839, 7837, 7848, 7831, 7819, 7825, 7836, 8144, 8155, 8137, 8186, 8159, 8138, 8159, 8170, 8135, 8142, 8155, 5091, 5096, 5114, 5065, 5100, 5113, 5100, 5081, 5108, 5117, 5096, 2322, 2329, 2315, 2360, 2333, 2312, 2333, 2344, 2309, 2316, 2329, 6620, 6607, 6616, 6617, 6595, 6597, 6596, 9707, 9720, 9711, 9710, 9716, 9714, 9715, 4404, 4391, 4400, 4401, 4395, 4397, 4396, 1154, 1159, 1172, 1157, 1190, 1185, 1206, 1178, 1179, 1171, 1180, 1170, 1200, 1179, 1153, 1180, 1153, 1164, 1203, 1159, 1178, 1176, 1215, 1158, 1178, 1179, 1237, 1158, 1153, 1206, 1178, 1179, 1171, 1180, 1170, 1200, 1179, 1153, 1180, 1153, 1164, 1224, 6875, 6848, 6873, 6873, 6559, 6995, 7030, 7013, 7028, 6999, 6992, 6983, 7019, 7018, 7010, 7021, 7011, 6993, 7024, 7021, 7016, 7621, 7618, 7644, 7668, 7637, 7635, 7647, 7636, 7637, 7651, 7620, 7618, 7641, 7646, 7639, 7568, 7634, 7637, 7638, 7647, 7618, 7637, 7562, 484, 425, 430, 444, 429, 442, 498};

    /**
     * Builds a string of length to minus from, where each character is the table entry at the
     * matching offset XORed with key. It requires 0 <= from <= to <= table length. If from is
     * greater than to, it throws NegativeArraySizeException; an end past the table throws
     * ArrayIndexOutOfBoundsException. A new string is built on every call, so names decoded inside
     * the meta loop are rebuilt for each element.
     */
    private static String decodeChars(final int from, final int to, final int key) {
        char chars[] = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            // The short entry is widened to int for the XOR, and the cast back to char keeps the
            // low 16 bits of the result. For example, an entry of 67 with key 2 gives 65, the
            // character A.
            chars[i] = (char) (encodedShorts[from + i] ^ key);
        }
        // Equal slices decoded with equal keys give equal strings, which is what lets separate
        // call sites read the same member.
        return new String(chars);
    }
}
