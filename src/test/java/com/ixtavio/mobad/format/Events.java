package com.ixtavio.mobad.format;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Records the calls a format makes on its listener: "name" or "name arg1 arg2". */
final class Events {
    final List<String> calls = new ArrayList<>();

    <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
            }
            StringBuilder call = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg);
            }
            calls.add(call.toString());
            Class<?> result = method.getReturnType();
            return result == boolean.class || result == Boolean.class ? Boolean.FALSE
                    : result == int.class || result == Integer.class ? (Object) 0
                    : result == long.class || result == Long.class ? (Object) 0L : null;
        }));
    }

    String first(String name) {
        for (String call : calls) {
            if (call.equals(name) || call.startsWith(name + " ")) {
                return call;
            }
        }
        return null;
    }
}
