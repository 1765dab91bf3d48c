/*
 * Forwards the call's JSON parameters to AdWebBridge.updateHostConfig without replying and, unlike
 * ApplyHostConfigMethod, does not ask for main-thread dispatch.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class UpdateHostConfigMethod extends BaseLynxMethod {
   public UpdateHostConfigMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) throws Throwable {
      webBridge.updateHostConfig(params);
   }

   @Override
   public String getMethodName() {
      // The name comes from the 18-entry table XORed with key 16283 and is rebuilt on every call
      // rather than cached.
      return decode(0, 18, 16283);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {16364, 16382, 16377, 16365, 16370, 16382, 16364, 16324, 16367, 16370, 16374, 16382, 16324, 16367, 16361, 16378, 16376, 16368};
}
