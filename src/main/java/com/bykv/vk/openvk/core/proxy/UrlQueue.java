package com.bykv.vk.openvk.core.proxy;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The urls one resource can be fetched from, handed out in order; each is tried once.
 */
public class UrlQueue {

    private final List<Entry> entries = new ArrayList<>();

    private int index;

    UrlQueue(String url) {
        this(Collections.singletonList(url));
    }

    UrlQueue(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                entries.add(new Entry(url));
            }
        }
    }

    boolean hasNext() {
        return index < entries.size();
    }

    Entry next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return entries.get(index++);
    }

    @Override
    public String toString() {
        return entries.toString();
    }

    /**
     * One url, keyed by its host, with how its last try ended.
     */
    static final class Entry {

        final String url;

        final String key;

        private volatile String state = "";

        Entry(String url) {
            this.url = url;
            this.key = Uri.parse(url).getHost();
        }

        void markFailed() {
            state = " failed";
        }

        void markTimeout() {
            state = " timed out";
        }

        @Override
        public String toString() {
            return url + state;
        }
    }
}
