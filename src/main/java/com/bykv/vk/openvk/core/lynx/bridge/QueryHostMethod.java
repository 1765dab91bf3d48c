/*
 * Asks AdWebBridge for a host-info JSONObject and returns it to the Lynx caller through one
 * callback invocation wrapped by buildResult with code 1.
 */
package com.bykv.vk.openvk.core.lynx.bridge;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;

import org.json.JSONObject;

public class QueryHostMethod extends BaseLynxMethod {
   public QueryHostMethod(AdWebBridge bridge) {
      super(bridge);
   }

   @Override
   public void handle(JSONObject params, Callback callback) {
      // Unlike CollectHostInfoMethod, the bridge builds and returns the object here; whatever it
      // returns, including null, goes to buildResult unchanged.
      JSONObject hostInfo = webBridge.queryHostInfo();
      callback.invoke(new Object[]{this.buildResult(1, hostInfo)});
   }

   @Override
   public String getMethodName() {
      return decode(0, 15, 1818);
   }

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
    private static short[] encodedChars = {1917, 1919, 1902, 1870, 1919, 1911, 1898, 1910, 1915, 1902, 1919, 1875, 1908, 1916, 1909};
}
