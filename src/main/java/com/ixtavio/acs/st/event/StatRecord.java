/*
 * Holds one stored statistic row, plus static helpers that build a StatisticEvent from a loosely
 * typed map, encrypt and decrypt the content column, and convert between JSON objects and string
 * maps. encryptContent prepends a decoded 7-character prefix to encrypted text, and decryptContent
 * acts only on text that starts with a decoded 7-character prefix, removing it before decrypting.
 * When encryption or decryption yields empty text, an error map from ErrorContants is sent through
 * ReportUtil and the input is kept. Keys and messages all come from decodeString.
 */
package com.ixtavio.acs.st.event;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.acs.st.utils.ErrorContants;
import com.ixtavio.acs.st.utils.LogUtil;
import com.ixtavio.acs.st.utils.ReportUtil;
import com.ixtavio.acs.st.utils.StringUtil2;
import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.biz.requeststatistic.StatisticEvent;
import com.ixtavio.cmn.nt.crypt.EncryptUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatRecord
{
  /**
   * Held as plain text in memory; EventStore stores it through encryptContent and reads it back
   * through decryptContent.
   */
  public String content;
  public long createTime;
  public int eventId;
  /**
   * Milliseconds since the epoch when set by EventStore.updateEvent.
   */
  public long updateTime;

  private static short[] encodedStrings = new short[] { 4469, 4450, 8620, 8629, 4526, 4520, 6490, 6477, 6492, 5697, 5750, 5750, 5739, 5750, 5712, 5733, 5731, 6563, 6576, 6578, 6543, 6562, 6694, 6689, 6719, 6470, 6477, 6475, 2139, 2118, 2122, 6456, 6451, 6434, 7433, 7433, 7434, 1259, 1248, 1261, 1276, 1271, 1278, 1274, 1198, 1272, 1263, 1250, 1275, 1259, 1198, 2159, 2107, 2080, 2159, 5071, 5100, 5088, 5090, 5103, 5062, 5101, 5088, 5105, 5114, 5107, 5111, 5078, 5111, 5098, 5103, 5104, 6163, 4260, 4258, 4260, 7107, 7135, 5957, 5984, 5995, 5978, 6003, 5940, 5978, 1763, 1743, 1741, 1741, 1743, 1742, 1781, 1748, 1737, 1740, 1747, 3281, 3325, 3327, 3327, 3325, 3324, 3271, 3302, 3323, 3326, 3297, 4072, 4043, 4039, 4037, 4040, 4065, 4042, 4039, 4054, 4061, 4052, 4048, 4081, 4048, 4045, 4040, 4055, 1323, 1294, 1285, 1332, 1309, 1370, 1332, 6294, 3144, 3150, 3145, 8999, 9019, 3752, 3753, 3759, 3774, 3765, 3772, 3768, 3820, 3770, 3757, 3744, 3769, 3753, 3820, 1500, 1416, 1427, 1500, 7283, 7282, 7284, 7269, 7278, 7271, 7267, 7233, 7286, 7291, 7266, 7282, 4316, 4336, 4338, 4338, 4336, 4337, 4298, 4331, 4342, 4339, 4332 };

  // XOR-decodes the range [start, end) of encodedStrings with the given key
  private static String decodeString(int start, int end, int key)
  {
    char[] chars = new char[end - start];
    for (int i = 0; ; i++)
    {
      if (i >= end - start)
        return new String(chars);
      chars[i] = (char)(key ^ encodedStrings[(start + i)]);
    }
  }

  /**
   * Reads the number key as a decimal string, which becomes -1 if it is missing, empty or
   * unparsable. Two keys hold Long values that default to 0, and the time key holds a Long that
   * defaults to now. The other builder arguments are cast from the map as Strings. A value of the
   * wrong type, such as an Integer where a Long is expected, throws ClassCastException, which is
   * caught, and the method returns null, as it also does for a null map.
   */
  public static StatisticEvent toStatisticEvent(Map map)
  {
    String currentTimeKey = decodeString(0, 2, 4374);
    String secondLongKey = decodeString(2, 4, 8641);
    String firstLongKey = decodeString(4, 6, 4572);
    String numberKey = decodeString(6, 9, 6440);
    if (map != null)
    {
      try
      {
        long number = -1L;
        try
        {
          // For example, "123" gives 123, while "abc" throws NumberFormatException, which is
          // logged and leaves -1.
          if ((map.get(numberKey) != null) && (!"".equals((String)map.get(numberKey))))
            number = Long.valueOf((String)map.get(numberKey));
        }
        catch (Exception exception)
        {
          LogUtil.error(decodeString(9, 17, 5636), "", exception);
        }
        long firstLong = map.get(firstLongKey) == null ? 0L : ((Long)map.get(firstLongKey)).longValue();
        long secondLong = map.get(secondLongKey) == null ? 0L : ((Long)map.get(secondLongKey)).longValue();
        long currentTime = map.get(currentTimeKey) == null ? System.currentTimeMillis() : ((Long)map.get(currentTimeKey)).longValue();
        // The SDK version is a fixed decoded string and is not read from the map.
        return new StatisticEvent.Builder((String)map.get(decodeString(17, 22, 6598)), (String)map.get(decodeString(22, 25, 6739)), number, firstLong, secondLong, (String)map.get(decodeString(25, 28, 6437))).setCurrentTime(currentTime).setExt((String)map.get(decodeString(28, 31, 2110))).setNet((String)map.get(decodeString(31, 34, 6486))).setSdkVersion(decodeString(34, 37, 7482)).build();
      }
      catch (Exception exception)
      {
        // an unusable map yields no event
      }
    }
    return null;
  }

  /**
   * Null or empty text is returned as is. Otherwise the result is the decoded prefix plus the
   * output of executeEncryptStringV3 in mode 0. If that output is empty, a failure report is sent
   * and the plain text is returned, so callers may store unencrypted text.
   */
  public static String encryptContent(Context context, String plainText)
  {
    if (TextUtils.isEmpty(plainText))
      return plainText;
    String encrypted = EncryptUtils.executeEncryptStringV3(plainText, 0);
    // The message is built before the empty check, so the debug log records the attempt even when
    // encryption failed.
    String message = new StringBuilder(decodeString(37, 51, 1166)).append(plainText).append(decodeString(51, 55, 2127)).append(encrypted).toString();
    LogTool.debug(decodeString(55, 72, 4995), message);
    if (TextUtils.isEmpty(encrypted))
    {
      Map errorMap = ErrorContants.errorContantseMap(context, decodeString(72, 73, 6182), decodeString(73, 76, 4242), "", decodeString(76, 78, 7150), 0L, 0L, plainText);
      ReportUtil.init(context);
      ReportUtil.report(errorMap);
      return plainText;
    }
    String encryptedText = String.valueOf(encrypted);
    return decodeString(78, 85, 5893).concat(encryptedText);
  }

  /**
   * Returns null for empty input or malformed JSON, which is logged; otherwise returns jsonToMap
   * of the parsed object.
   */
  public static Map<String, String> parseJsonToMap(String json)
  {
    if (!StringUtil2.isEmpty(json))
    {
      try
      {
        return jsonToMap(new JSONObject(json));
      }
      catch (JSONException exception)
      {
        LogUtil.error(decodeString(85, 96, 1696), "", exception);
        return null;
      }
    }
    return null;
  }

  /**
   * Copies each top-level value as a string, so numbers and booleans become text, and nested
   * objects or arrays become their JSON text. Keys whose value is JSON null are skipped, so
   * {"a":1,"b":null} gives {a="1"}.
   */
  public static Map<String, String> jsonToMap(JSONObject jsonObject)
  {
    if (jsonObject == null)
      return null;
    Iterator<String> keys = jsonObject.keys();
    Map<String, String> map = new HashMap<>();
    while (true)
    {
      if (!keys.hasNext())
        return map;
      String key = keys.next();
      if ((!jsonObject.has(key)) || (jsonObject.isNull(key)))
        continue;
      try
      {
        map.put(key, jsonObject.getString(key));
      }
      catch (JSONException exception)
      {
        // A failing key is logged and skipped, and the remaining keys are still copied.
        LogUtil.error(decodeString(96, 107, 3218), "", exception);
      }
    }
  }

  /**
   * Null, empty or unprefixed text comes back unchanged. After the prefix is stripped, an empty
   * decryption result is reported and the stripped ciphertext is returned. An exception returns
   * the stored text with its prefix.
   */
  public static String decryptContent(Context context, String storedText)
  {
    String tag = decodeString(107, 124, 4004);
    if ((!TextUtils.isEmpty(storedText)) && (storedText.startsWith(decodeString(124, 131, 1387))))
    {
      try
      {
        // strip the 7-character prefix that marks encrypted content
        String result = storedText.substring(7);
        String decrypted = EncryptUtils.executeDecryptStringV3(result, 0);
        if (TextUtils.isEmpty(decrypted))
        {
          Map errorMap = ErrorContants.errorContantseMap(context, decodeString(131, 132, 6307), decodeString(132, 135, 3198), "", decodeString(135, 137, 8970), 0L, 0L, result);
          ReportUtil.init(context);
          ReportUtil.report(errorMap);
        }
        else
        {
          result = decrypted;
        }
        // Logs both the stored text and the result, whether the result is decrypted text or
        // ciphertext returned after a failed decryption.
        LogTool.debug(tag, new StringBuilder(decodeString(137, 151, 3788)).append(storedText).append(decodeString(151, 155, 1532)).append(result).toString());
        return result;
      }
      catch (Exception exception)
      {
        LogTool.warn(tag, decodeString(155, 167, 7191), exception);
        return storedText;
      }
    }
    return storedText;
  }

  /**
   * A null map, or a failure while building the JSONObject from the map's entries, gives null; a
   * failure is also logged.
   */
  public static JSONObject mapToJson(Map<String, String> map)
  {
    if (map == null)
      return null;
    try
    {
      return new JSONObject(map);
    }
    catch (Exception exception)
    {
      LogUtil.error(decodeString(167, 178, 4255), "", exception);
      return null;
    }
  }
}
