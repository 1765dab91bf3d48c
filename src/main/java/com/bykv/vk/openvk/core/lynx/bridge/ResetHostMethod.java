/*
 * Resets host state through AdWebBridge whenever Lynx calls it, ignoring both the parameters and
 * the callback, and leaves thread choice to the base class because runsOnMainThread is not
 * overridden here.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class ResetHostMethod extends BaseLynxMethod {
   public ResetHostMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) {
      // No result is returned, so the Lynx side cannot tell from this call whether the reset took
      // place.
      webBridge.resetHost();
   }

   @Override
   public String getMethodName() {
      return decode(0, 22, 5912);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {6001, 6005, 6005, 6013, 5994, 5995, 6001, 5998, 6013, 5966, 6001, 6012, 6013, 6007, 5960, 6009, 6015, 6013, 5978, 6009, 6011, 6003};
}
