/* Stand-in for the crash collector's filter type (not on Maven Central). */
package com.heytap.nearx.crash;

import com.heytap.nearx.visulization_assist.KvProperties;

public interface ExceptionFilter {
    boolean filter(Thread thread, Throwable throwable);

    String getModuleVersion();

    KvProperties getKvProperties();
}
