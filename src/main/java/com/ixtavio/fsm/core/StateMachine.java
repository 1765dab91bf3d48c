package com.ixtavio.fsm.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A finite state machine over int states: it moves only along the transitions its builder allows.
 */
public class StateMachine {

    private final Map<Integer, Set<Integer>> transitions;
    private int state;

    private StateMachine(Builder builder) {
        this.transitions = builder.transitions;
        this.state = builder.initial;
    }

    public synchronized int getState() {
        return state;
    }

    /** Moves to next when the current state allows it; returns the state after the call. */
    public synchronized int transitionTo(int next) {
        Set<Integer> allowed = transitions.get(state);
        if (allowed != null && allowed.contains(next)) {
            state = next;
        }
        return state;
    }

    public static class Builder {
        private final int initial;
        private final Map<Integer, Set<Integer>> transitions = new HashMap<Integer, Set<Integer>>();

        public Builder(int initial) {
            this.initial = initial;
        }

        public Builder addTransitions(int from, int... to) {
            Set<Integer> allowed = transitions.get(from);
            if (allowed == null) {
                allowed = new HashSet<Integer>();
                transitions.put(from, allowed);
            }
            for (int next : to) {
                allowed.add(next);
            }
            return this;
        }

        public StateMachine build() {
            return new StateMachine(this);
        }
    }
}
