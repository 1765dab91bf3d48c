/*
 * Ignores its map and callback and only writes one fixed debug message under a fixed tag through
 * LogUtils. Unlike most handlers here it implements LynxBridgeMethod directly, so it holds no
 * AdWebBridge, and its generic call entry casts the raw arguments itself before delegating to
 * handle.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.cache.utils.LogUtils;
import com.lynx.react.bridge.Callback;
import com.lynx.react.bridge.ReadableMap;

public class LogMethod implements LynxBridgeMethod {
   public void handle(ReadableMap map, Callback callback) {
      LogUtils.logDebug(decode(0, 10, 4776), decode(10, 40, 7038));
   }

   public void call(Object map, Object callback) {
      // A ClassCastException results if the framework passes anything other than a ReadableMap and
      // a Callback.
      this.handle((ReadableMap)map, (Callback)callback);
   }

   @Override
   public String getMethodName() {
      return decode(40, 57, 3337);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {4804, 4817, 4806, 4816, 4741, 4809, 4812, 4827, 4812, 4803, 6941, 6943, 6930, 6930, 7006, 6952, 6935, 6938, 6939, 6929, 6970, 6935, 6938, 6958, 6930, 6943, 6919, 6954, 6929, 6971, 6928, 6938, 6963, 6939, 6922, 6934, 6929, 6938, 7007, 7006, 3455, 3424, 3437, 3436, 3430, 3405, 3424, 3437, 3417, 3429, 3432, 3440, 3421, 3430, 3404, 3431, 3437};
}
