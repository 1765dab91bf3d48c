// Stand-in: crash filter interface of the crash/monitor SDK (not in the project): true claims the crash.
package com.bytedance.b.a;

public interface g_2 {
    boolean a(Throwable throwable, Thread thread);
}
