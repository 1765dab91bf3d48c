/*
 * Passes the call's JSON parameters to AdWebBridge.syncHost, asks to run on the main thread, and
 * never replies through the callback.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class SyncHostMethod extends BaseLynxMethod {
   public SyncHostMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) {
      webBridge.syncHost(params);
   }

   @Override
   public boolean runsOnMainThread() {
      return true;
   }

   @Override
   public String getMethodName() {
      // Decodes all 13 table entries with key 16183; changing the table or the range changes the
      // name Lynx must use to reach this handler.
      return decode(0, 13, 16183);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {16217, 16210, 16192, 16244, 16219, 16222, 16212, 16220, 16242, 16193, 16210, 16217, 16195};
}
