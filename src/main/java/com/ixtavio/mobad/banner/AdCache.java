package com.ixtavio.mobad.banner;

/**
 * Builds the state machines of the ad objects. States: 0 idle, 1 loading, 2 loaded, 3 showing,
 * 4 shown, 5 released, 6 timed out. Any state may move to 5; the activity machine adds the show
 * steps 2 to 3 to 4.
 */
public class AdCache {

    public static StateMachine createStateMachine() {
        return new StateMachine.Builder(0)
                .addTransitions(0, 1, 5)
                .addTransitions(1, 0, 2, 5, 6)
                .addTransitions(2, 1, 5)
                .addTransitions(6, 1, 5)
                .build();
    }

    public static StateMachine createActivityStateMachine() {
        return new StateMachine.Builder(0)
                .addTransitions(0, 1, 5)
                .addTransitions(1, 0, 2, 5, 6)
                .addTransitions(2, 1, 3, 5)
                .addTransitions(3, 4, 5)
                .addTransitions(4, 1, 5)
                .addTransitions(6, 1, 5)
                .build();
    }
}
