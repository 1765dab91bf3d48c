/*
 * Gathers host information into a fresh JSONObject that AdWebBridge fills in place, then replies
 * once through the callback with buildResult(1, info).
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class CollectHostInfoMethod extends BaseLynxMethod {
   public CollectHostInfoMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) throws Exception {
      JSONObject info = new JSONObject();
      // The bridge writes into the passed object rather than returning one, so info must exist
      // before this call or nothing reaches the reply.
      webBridge.collectHostInfo(info);
      // The result is passed as a one-element array, so the script side receives a single
      // argument.
      callback.invoke(new Object[]{this.buildResult(1, info)});
   }

   @Override
   public String getMethodName() {
      return decode(0, 14, 4276);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {4292, 4312, 4309, 4301, 4309, 4310, 4312, 4305, 4331, 4295, 4288, 4301, 4312, 4305};
}
