/*
 * Keeps one integer state and changes it only along transitions fixed when the machine is built
 * with the nested Builder. getState reads the value without locking. setState and
 * compareAndSetState try atomic compare-and-set updates while holding the shared read lock.
 * setStateWhen holds the exclusive write lock, so an optional trigger callable can decide the
 * change while no other setter runs. Each setter returns the state in force after the attempt, and
 * refused or failed changes are logged at debug level.
 */
package com.ixtavio.mobad.banner;

import com.ixtavio.cmn.an.log.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StateMachine {
    /**
     * Atomic so that setters holding only the read lock can race one another, and only one
     * compare-and-set from a given value wins.
     */
    private AtomicInteger state;
    /**
     * Maps each source state to the states it may move to; it stays null when no transitions were
     * supplied.
     */
    private Map<Integer, Set<Integer>> transitions;
    /**
     * The read lock is shared by the compare-and-set setters, and the write lock excludes them all
     * while setStateWhen runs.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private static short[] encodedChars = new short[]{7004, 6983, 6988, 6993, 7001, 6988, 6986, 7005, 6988, 6989, 6921, 6991, 6984, 6976, 6981, 791, 778, 791, 785, 775, 774, 791, 850, 788, 787, 795, 798, 2525, 2527, 2514, 2514, 2462, 2523, 2502, 2525, 2523, 2510, 2506, 2519, 2513, 2512, 2462, 2436, 865, 843, 860, 849, 865, 838, 851, 838, 855, 881, 861, 860, 838, 832, 861, 862, 862, 855, 832, 274, 281, 276, 274, 282, 308, 287, 272, 275, 285, 276, 337, 275, 260, 261, 337, 284, 306, 286, 287, 261, 259, 286, 285, 285, 276, 259, 337, 332, 337, 287, 260, 285, 285, 6203, 6192, 6205, 6203, 6195, 6173, 6198, 6201, 6202, 6196, 6205, 6264, 6202, 6189, 6188, 6264, 6205, 6186, 6186, 6199, 6186, 6264, 6203, 6189, 6186, 6186, 6205, 6198, 6188, 6264, 6187, 6188, 6201, 6188, 6205, 6242, 5044, 5055, 5042, 5044, 5052, 5010, 5049, 5046, 5045, 5051, 5042, 5111, 5045, 5026, 5027, 5111, 5042, 5029, 5029, 5048, 5029, 5111, 5049, 5042, 5039, 5027, 5111, 5028, 5027, 5046, 5027, 5042, 5101, 3290, 3202, 3225, 3276, 5967, 5956, 5965, 5954, 5963, 5961, 6008, 5955, 6015, 5976, 5965, 5976, 5961, 5910, 2382, 2373, 2380, 2371, 2378, 2376, 2425, 2370, 2430, 2393, 2380, 2393, 2376, 2411, 2399, 2370, 2368, 2327, 5893, 5897, 5981, 5958, 5907, 1016, 1012, 953, 919, 929, 934, 934, 945, 954, 928, 903, 928, 949, 928, 945, 1006, 9258, 9249, 9256, 9255, 9262, 9260, 9245, 9254, 9242, 9277, 9256, 9277, 9260, 9231, 9275, 9254, 9252, 9321, 9277, 9256, 9275, 9262, 9260, 9277, 9321, 9260, 9272, 9276, 9256, 9253, 9321, 9252, 9226, 9276, 9275, 9275, 9260, 9255, 9277, 9242, 9277, 9256, 9277, 9260, 9331, 4814, 4805, 4812, 4803, 4810, 4808, 4857, 4802, 4862, 4825, 4812, 4825, 4808, 4847, 4820, 4759, 3218, 3230, 3293, 3295, 3282, 3282, 3295, 3292, 3282, 3291, 3230, 3203, 3230, 6540, 6528, 6605, 6627, 6613, 6610, 6610, 6597, 6606, 6612, 6643, 6612, 6593, 6612, 6597, 6554, 5517, 5510, 5519, 5504, 5513, 5515, 5562, 5505, 5565, 5530, 5519, 5530, 5515, 5548, 5527, 5582, 5516, 5531, 5530, 5582, 5504, 5505, 5529, 5582, 5530, 5519, 5532, 5513, 5515, 5530, 5588, 1655, 1660, 1653, 1658, 1651, 1649, 1600, 1659, 1607, 1632, 1653, 1632, 1649, 1622, 1645, 1588, 1654, 1633, 1632, 1588, 1632, 1653, 1638, 1651, 1649, 1632, 1588, 1661, 1639, 1588, 1658, 1659, 1632, 1588, 1649, 1658, 1653, 1654, 1656, 1649, 1582};

    // Decodes a slice of the XOR-encoded character table.
    private static String decode(int start, int end, int key) {
        // Start is inclusive and end is exclusive, so the result has end - start characters; both
        // bounds must lie inside the table.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Protected, so instances come from Builder.build or a subclass; the transition map is copied
     * rather than kept.
     */
    protected StateMachine(int initialState, Map<Integer, Set<Integer>> transitions) {
        this.state = new AtomicInteger(initialState);
        this.copyTransitions(transitions);
    }

    /**
     * Runs with the write lock already held by setStateWhen, so the trigger runs while no other
     * setter can change the state.
     */
    private int compareAndSetWhen(int oldState, int newState, Callable<Boolean> trigger) {
        boolean setFlag = false;

        try {
            // If the trigger throws, the error is logged and oldState is returned with the state
            // left unchanged; if it returns false, oldState is returned as well.
            setFlag = trigger.call();
        } catch (Exception e) {
            logMessage(decode(27, 43, 2494) + e);
            return oldState;
        }

        if (setFlag) {
            if (!this.state.compareAndSet(oldState, newState)) {
                logMessage(decode(0, 15, 6953));
                this.noop();
            }

            return newState;
        } else {
            logMessage(decode(15, 27, 882));
            return oldState;
        }
    }

    private static final void logMessage(String msg) {
        Logger.debug(decode(43, 62, 818), msg);
    }

    /**
     * Deep-copies the map so later changes to the caller's map or sets do not reach this machine;
     * a null or empty map leaves the table null, which refuses every transition.
     */
    private void copyTransitions(Map<Integer, Set<Integer>> transitions) {
        if (transitions != null && !transitions.isEmpty()) {
            this.transitions = new HashMap<>();

            for (Integer state : transitions.keySet()) {
                Set<Integer> nextSet = transitions.get(state);
                // Source states whose target set is null or empty are left out, so
                // isTransitionAllowed treats them like unknown states.
                if (nextSet != null && !nextSet.isEmpty()) {
                    this.transitions.put(state, new HashSet<>(transitions.get(state)));
                }
            }
        }

    }

    private void noop() {
    }

    /**
     * Allowed only if the table exists, has oldState as a key and that state's set holds newState.
     * For example, after addTransition(1, 2), checking (1, 2) passes, while (2, 1) fails because 2
     * is not a key.
     */
    private boolean isTransitionAllowed(int oldState, int newState) {
        String msg = null;
        if (this.transitions == null) {
            msg = decode(62, 96, 369);
            logMessage(msg);
            return false;
        } else if (!this.transitions.containsKey(oldState)) {
            msg = decode(96, 132, 6232) + oldState;
            logMessage(msg);
            return false;
        } else {
            if (!this.transitions.get(oldState).contains(newState)) {
                msg = decode(132, 165, 5079) + oldState + decode(165, 169, 3318) + newState;
                logMessage(msg);
                return false;
            } else {
                return true;
            }
        }
    }

    public int getState() {
        return this.state.get();
    }

    /**
     * Returns the new state on success, or the current state when the transition is not allowed.
     */
    public int setState(int newState) {
        logMessage(decode(169, 183, 5932) + newState);

        try {
            this.lock.readLock().lock();
            int curState = this.state.get();
            // Moving to the current state counts as success and is never checked against the
            // table.
            if (curState == newState) {
                return newState;
            }

            // A few lock-free attempts before falling back to the write-locked path.
            int times = 3;

            // Each round checks the transition again with the freshly read state, because another
            // thread may have moved it to a state with different targets.
            while(times > 0) {
                if (!this.isTransitionAllowed(curState, newState)) {
                    return curState;
                }

                if (this.state.compareAndSet(curState, newState)) {
                    return newState;
                }

                --times;
                curState = this.state.get();
            }
        } finally {
            this.lock.readLock().unlock();
        }

        // The read lock has been released by this point, because a ReentrantReadWriteLock cannot
        // upgrade a held read lock to the write lock and would block.
        return this.setStateWhen(newState, null);
    }

    /**
     * Succeeds only if the state equals oldState; callers can tell success by comparing the
     * returned value with newState.
     */
    public int compareAndSetState(int oldState, int newState) {
        logMessage(decode(183, 201, 2349) + oldState + decode(201, 206, 5929) + newState + decode(206, 222, 980) + this.state.get());

        int ret;
        try {
            this.lock.readLock().lock();
            // This case reports success whatever oldState was. For example, with the state at 2, a
            // call with (5, 2) returns 2.
            if (this.state.get() == newState) {
                logMessage(decode(222, 267, 9289) + this.state);
                ret = newState;
                return ret;
            }

            // The check uses the caller's oldState and not the live state, so a transition that is
            // not allowed returns the current state without an attempt.
            if (!this.isTransitionAllowed(oldState, newState)) {
                ret = this.state.get();
                return ret;
            }

            if (this.state.compareAndSet(oldState, newState)) {
                ret = newState;
                return ret;
            }

            // The compare-and-set failed because the state is not oldState, so the live value is
            // returned.
            ret = this.state.get();
        } finally {
            this.lock.readLock().unlock();
        }

        return ret;
    }

    /**
     * With a null trigger it behaves like an exclusive setState; otherwise the trigger must return
     * true before the change is made.
     */
    public int setStateWhen(int newState, Callable<Boolean> trigger) {
        logMessage(decode(267, 283, 4781) + newState + decode(283, 296, 3262) + trigger + decode(296, 312, 6560) + this.state.get());

        try {
            this.lock.writeLock().lock();
            int curState = this.state.get();
            String msg;
            if (curState == newState) {
                msg = decode(312, 343, 5614) + newState;
                logMessage(msg);
                return curState;
            }

            if (!this.isTransitionAllowed(curState, newState)) {
                msg = decode(343, 384, 1556) + newState;
                logMessage(msg);
                return curState;
            }

            // Readers are excluded by the write lock, so the state read above cannot have changed
            // before this compare-and-set.
            if (trigger == null) {
                if (!this.state.compareAndSet(curState, newState)) {
                    this.noop();
                }

                return newState;
            }

            newState = this.compareAndSetWhen(curState, newState, trigger);
        } finally {
            this.lock.writeLock().unlock();
        }

        return newState;
    }

    /**
     * Collects the allowed transitions into sets, so an edge added twice is stored once; it can be
     * reused after build because the machine copies the map.
     */
    public static class Builder {
        private int initialState;
        private Map<Integer, Set<Integer>> transitions = new HashMap<>();

        public Builder(int initialState) {
            this.initialState = initialState;
        }

        public StateMachine.Builder addTransition(int state, int nextState) {
            Set<Integer> transitions = this.transitions.get(state);
            if (transitions == null) {
                transitions = new HashSet<>();
                this.transitions.put(state, transitions);
            }

            transitions.add(nextState);
            return this;
        }

        /**
         * A null array changes nothing. An empty array still registers the source state with no
         * targets, and that entry is dropped at build time.
         */
        public StateMachine.Builder addTransitions(int state, int... nextStates) {
            if (nextStates == null) {
                return this;
            } else {
                Set<Integer> transitions = this.transitions.get(state);
                if (transitions == null) {
                    transitions = new HashSet<>();
                    this.transitions.put(state, transitions);
                }

                for (int nextState : nextStates) {
                    transitions.add(nextState);
                }

                return this;
            }
        }

        public StateMachine build() {
            return new StateMachine(this.initialState, this.transitions);
        }
    }
}
