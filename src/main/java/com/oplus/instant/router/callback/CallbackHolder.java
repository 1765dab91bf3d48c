package com.oplus.instant.router.callback;

import java.util.LinkedList;

/**
 * The callbacks of the requests in flight, answered in the order the requests were made.
 */
public class CallbackHolder extends Callback {

    private final LinkedList<Callback> pending = new LinkedList<Callback>();

    public void put(Callback callback) {
        if (callback == null) {
            return;
        }
        synchronized (pending) {
            pending.add(callback);
        }
    }

    @Override
    public void onResponse(Response response) {
        Callback next;
        synchronized (pending) {
            next = pending.poll();
        }
        if (next != null) {
            next.onResponse(response);
        }
    }
}
