/*
 * Forwards the call's JSON parameters to AdWebBridge.refreshHost and sends no reply;
 * runsOnMainThread is left to the base class default.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class RefreshHostMethod extends BaseLynxMethod {
   public RefreshHostMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) throws Throwable {
      // Exceptions thrown by the bridge are not caught here; the throws Throwable clause hands
      // them to the caller of handle.
      webBridge.refreshHost(params);
   }

   @Override
   public String getMethodName() {
      return decode(0, 15, 14631);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {14677, 14658, 14665, 14659, 14658, 14677, 14691, 14670, 14659, 14689, 14670, 14665, 14670, 14676, 14671};
}
