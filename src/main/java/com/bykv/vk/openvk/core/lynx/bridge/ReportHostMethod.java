/*
 * Reads an integer type from the call's parameters, runs one of two AdWebBridge reactions for
 * types 1 and 2, and logs a fixed debug message for the branch taken. Any other type, including a
 * missing key that optInt turns into 0, returns early and logs nothing. No reply is sent through
 * the callback.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class ReportHostMethod extends BaseLynxMethod {
   public ReportHostMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) throws Throwable {
      // optInt returns 0 when the key is absent or cannot be read as a number, so such a call
      // falls through to the early return below.
      int type = params.optInt(decode(0, 17, 7822));
      // All strings share one table: the key is entries 0 to 17, the tag 17 to 27, the two
      // messages 27 to 80 and 80 to 134, and the method name 134 to 162, each decoded with its own
      // key.
      String tag = decode(17, 27, 9666);
      String message;
      if (type == 1) {
         webBridge.handleReportTypeOne();
         message = decode(27, 80, 8979);
      } else {
         // Only types 1 and 2 are handled
         if (type != 2) {
            return;
         }
         webBridge.handleReportTypeTwo();
         message = decode(80, 134, 5790);
      }

      LogUtils.logDebug(tag, message);
   }

   @Override
   public String getMethodName() {
      return decode(134, 162, 6372);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {7933, 7910, 7905, 7929, 7889, 7914, 7911, 7919, 7906, 7905, 7913, 7889, 7933, 7930, 7927, 7906, 7915, 9646, 9659, 9644, 9658, 9711, 9635, 9638, 9649, 9638, 9641, 9024, 9083, 9084, 9060, 9042, 9059, 9059, 9047, 9078, 9063, 9074, 9082, 9087, 9052, 9057, 9027, 9057, 9082, 9061, 9074, 9072, 9066, 9047, 9082, 9074, 9087, 9084, 9076, 9050, 9086, 9059, 9087, 9011, 9056, 9083, 9084, 9060, 9042, 9059, 9059, 9047, 9078, 9063, 9074, 9082, 9087, 9047, 9082, 9074, 9087, 9084, 9076, 9011, 5837, 5878, 5873, 5865, 5855, 5870, 5870, 5850, 5883, 5866, 5887, 5879, 5874, 5841, 5868, 5838, 5868, 5879, 5864, 5887, 5885, 5863, 5850, 5879, 5887, 5874, 5873, 5881, 5847, 5875, 5870, 5874, 5822, 5869, 5878, 5873, 5865, 5855, 5870, 5870, 5838, 5868, 5879, 5864, 5887, 5885, 5863, 5850, 5879, 5887, 5874, 5873, 5881, 5822, 6295, 6284, 6283, 6291, 6309, 6292, 6292, 6304, 6273, 6288, 6277, 6285, 6280, 6315, 6294, 6324, 6294, 6285, 6290, 6277, 6279, 6301, 6304, 6285, 6277, 6280, 6283, 6275};
}
