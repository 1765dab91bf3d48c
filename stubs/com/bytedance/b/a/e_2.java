// Stand-in: header provider interface of the crash/monitor SDK the bykv ad SDK reports through (not in the project).
package com.bytedance.b.a;

import java.util.List;
import java.util.Map;

public interface e_2 {
    Map<String, Object> a();

    String b();

    String c();

    String d();

    Map<String, Integer> e();

    List<String> f();

    Map<String, Object> g();
}
