/*
 * Forwards the parameters of a Lynx bridge call to the shared AdWebBridge's applyHostConfig and
 * flags itself to run on the main thread. The callback is never invoked, so the caller gets no
 * reply.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class ApplyHostConfigMethod extends BaseLynxMethod {
   public ApplyHostConfigMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) throws Throwable {
      webBridge.applyHostConfig(params);
   }

   @Override
   public boolean runsOnMainThread() {
      return true;
   }

   @Override
   public String getMethodName() {
      return decode(0, 9, 4053);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            // Each output char is the table entry at the same offset XORed with the key, so
            // decode(0, 9, ...) yields exactly nine chars.
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {4024, 4000, 4001, 4016, 3971, 4028, 4017, 4016, 4026};
}
