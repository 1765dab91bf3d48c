package com.ixtavio.mobad.ad.slot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The order in which strategy items are tried: each next() draws one of the items not yet drawn,
 * with a chance in proportion to its weight; reset() puts all items back.
 */
public class AdQueue<T> {
    private final List<T> items;
    private final List<Integer> weights;
    private final List<Integer> remaining = new ArrayList<Integer>();
    private final Random random = new Random();

    private AdQueue(List<T> items, List<Integer> weights) {
        this.items = items;
        this.weights = weights;
        reset();
    }

    public synchronized T next() {
        int total = 0;
        for (int index : remaining) {
            total += weights.get(index);
        }
        if (total <= 0) {
            return null;
        }
        int pick = random.nextInt(total);
        for (int i = 0; i < remaining.size(); i++) {
            int index = remaining.get(i);
            pick -= weights.get(index);
            if (pick < 0) {
                remaining.remove(i);
                return items.get(index);
            }
        }
        return null;
    }

    public synchronized void reset() {
        remaining.clear();
        for (int i = 0; i < items.size(); i++) {
            remaining.add(i);
        }
    }

    public static class AdQueueBuilder<T> {
        private final List<T> items = new ArrayList<T>();
        private final List<Integer> weights = new ArrayList<Integer>();

        /**
         * Items of weight zero or less are never drawn.
         */
        public AdQueueBuilder<T> add(T item, int weight) {
            if (weight > 0) {
                items.add(item);
                weights.add(weight);
            }
            return this;
        }

        public AdQueue<T> build() {
            return new AdQueue<T>(new ArrayList<T>(items), new ArrayList<Integer>(weights));
        }
    }
}
