/*
 * Triggers the AdWebBridge's main-thread host handling when the Lynx side calls it, ignoring the
 * parameters entirely and never answering through the callback.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class MainThreadHostMethod extends BaseLynxMethod {
   public MainThreadHostMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) {
      webBridge.handleMainThreadHost();
   }

   @Override
   public boolean runsOnMainThread() {
      // Returning true flags this handler to be run on the main thread by whatever dispatches it.
      return true;
   }

   @Override
   public String getMethodName() {
      return decode(0, 26, 6075);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            // Here the loop covers the whole 26-entry table, since getMethodName asks for range 0
            // to 26 with key 6075.
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {6098, 6101, 6095, 6110, 6089, 6088, 6095, 6098, 6095, 6098, 6106, 6103, 6116, 6092, 6110, 6105, 6093, 6098, 6110, 6092, 6116, 6104, 6103, 6100, 6088, 6110};
}
