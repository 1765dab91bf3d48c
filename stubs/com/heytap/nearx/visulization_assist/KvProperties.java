/* Stand-in for the crash collector's key-value properties (not on Maven Central). */
package com.heytap.nearx.visulization_assist;

import java.util.HashMap;

public class KvProperties extends HashMap<String, String> {
}
