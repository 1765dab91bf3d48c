/*
 * Starts the host through AdWebBridge when called from Lynx, ignoring the parameters and sending
 * no reply, and flags itself to run on the main thread.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class StartHostMethod extends BaseLynxMethod {
   public StartHostMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) throws Throwable {
      // Anything startHost throws passes straight out through the throws Throwable clause, so
      // failures surface to the dispatcher rather than to the Lynx callback.
      webBridge.startHost();
   }

   @Override
   public boolean runsOnMainThread() {
      return true;
   }

   @Override
   public String getMethodName() {
      return decode(0, 9, 7506);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {7457, 7481, 7483, 7458, 7428, 7483, 7478, 7479, 7485};
}
