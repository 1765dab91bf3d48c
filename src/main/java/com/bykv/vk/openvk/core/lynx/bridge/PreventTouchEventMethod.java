/*
 * Lets Lynx content switch touch-event prevention on one TTLynxView: handle reads a single boolean
 * from the incoming map and passes it to the view. The view is fixed at construction, the class
 * implements LynxBridgeMethod directly, and the callback is never answered.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.lynx.TTLynxView;
import com.lynx.react.bridge.Callback;
import com.lynx.react.bridge.ReadableMap;

public class PreventTouchEventMethod implements LynxBridgeMethod {
   private TTLynxView lynxView;

   public PreventTouchEventMethod(TTLynxView lynxView) {
      this.lynxView = lynxView;
   }

   @Override
   public String getMethodName() {
      return decode(9, 26, 15316);
   }

   public void handle(ReadableMap map, Callback callback) {
      // The map key comes from table entries 0 to 9 and the method name from entries 9 to 26, each
      // with its own XOR key; a missing key passes false to the view.
      boolean prevent = map.getBoolean(decode(0, 9, 4540), false);
      this.lynxView.setIsPreventTouchEvent(prevent);
   }

   public void call(Object map, Object callback) {
      this.handle((ReadableMap)map, (Callback)callback);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {4565, 4559, 4588, 4558, 4569, 4554, 4569, 4562, 4552, 15268, 15270, 15281, 15266, 15281, 15290, 15264, 15232, 15291, 15265, 15287, 15292, 15249, 15266, 15281, 15290, 15264};
}
