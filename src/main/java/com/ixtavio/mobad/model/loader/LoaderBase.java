/*
 * Holds the lifecycle state of a loader and turns state changes into listener calls. A
 * StateMachine built in the constructor controls the moves: startLoading enters loading and calls
 * loadPage, readyWhen or tryReady enter ready, start enters started and calls prepare, and the
 * notify methods enter failed, completed or error. close can be reached from every state. Each
 * listener call happens only when the target state is reached, and a refused change is logged
 * unless the loader is already closed.
 */
package com.ixtavio.mobad.model.loader;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.banner.StateMachine;

import java.util.concurrent.Callable;

/**
 * 加载器基类
 */
public abstract class LoaderBase implements IdProvider {
    /**
     * Slices of this array, each read with its own key through decode, give the log tags and
     * messages.
     */
    private static short[] ENCODED = {86, 65, 65, 92, 65, 19, 64, 71, 82, 71, 86, 9, 5433, 8870, 8875, 8840, 8838, 8835, 8834,
            8853, 9482, 9501, 9501, 9472, 9501, 9551, 9500, 9499, 9486, 9499, 9482, 9557, 4728, 8153, 8148, 8183, 8185,
            8188, 8189, 8170, 2382, 2393, 2393, 2372, 2393, 2315, 2392, 2399, 2378, 2399, 2382, 2321, 714, 5635, 5646,
            5677, 5667, 5670, 5671, 5680, 8338, 8325, 8325, 8344, 8325, 8407, 8324, 8323, 8342, 8323, 8338, 8397, 6644,
            2067, 2078, 2109, 2099, 2102, 2103, 2080, 5684, 5667, 5667, 5694, 5667, 5745, 5666, 5669, 5680, 5669, 5684,
            5739, 4265, 6369, 6380, 6351, 6337, 6340, 6341, 6354, 3709, 3690, 3690, 3703, 3690, 3640, 3691, 3692, 3705,
            3692, 3709, 3618, 9138, 2520, 2517, 2550, 2552, 2557, 2556, 2539, 317, 298, 298, 311, 298, 376, 299, 300,
            313, 300, 317, 354, 1595, 4379, 4374, 4405, 4411, 4414, 4415, 4392};
    protected PageInfo pageInfo;
    protected IdProvider.Listener listener;
    protected StateMachine stateMachine;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Allowed moves: idle goes to loading or closed, loading to ready, failed or closed, ready to
     * started or closed, and started to completed, error or closed, while failed, completed and
     * error go only to closed. So a loader is started only after it is ready, and it can fail only
     * while loading.
     */
    public LoaderBase(PageInfo pageInfo, IdProvider.Listener listener) {
        this.pageInfo = pageInfo;
        this.listener = listener;
        // 1 idle, 2 loading, 3 ready, 4 failed, 5 started, 6 completed, 7 error, 8 closed
        stateMachine = new StateMachine.Builder(1)
                .addTransitions(1, 2, 8)
                .addTransitions(2, 3, 4, 8)
                .addTransitions(3, 5, 8)
                .addTransitions(4, 8)
                .addTransitions(5, 6, 7, 8)
                .addTransitions(6, 8)
                .addTransitions(7, 8)
                .build();
    }

    protected abstract void loadPage(PageInfo pageInfo);

    protected abstract void prepare();

    /**
     * The result of setState is compared with the target. A closed loader ignores late outcomes
     * without logging, and any other mismatch logs a warning without calling the listener.
     */
    protected void notifyFailed(AdData error) {
        int state = stateMachine.setState(4);
        if (state == 4) {
            if (listener != null) {
                listener.onFailed(error);
            }
        } else if (state != 8) {
            Logger.w(decode(13, 20, 8935), decode(0, 12, 51) + state + decode(12, 13, 5379) + "4");
        }
    }

    /**
     * The callable is passed to setStateWhen along with the move to ready; BaseAdLoader uses it to
     * store its results as part of that move.
     */
    protected boolean readyWhen(Callable<Boolean> c) {
        int state = stateMachine.setStateWhen(3, c);
        if (state == 3) {
            if (listener != null) {
                listener.onReady();
            }
            return true;
        } else if (state != 8){
            Logger.w(decode(33, 40, 8088), decode(20, 32, 9583) + state + decode(32, 33, 4674) + "3");
        }
        return false;
    }

    protected abstract void onExposed();

    protected void notifyError(AdData error) {
        int state = stateMachine.setState(7);
        if (state == 7) {
            if (listener != null) {
                listener.onError(error);
            }
        } else if (state != 8) {
            Logger.w(decode(53, 60, 5698), decode(40, 52, 2347) + state + decode(52, 53, 752) + "7");
        }
    }

    protected void notifyCompleted(AdData adData) {
        int state = stateMachine.setState(6);
        if (state == 6) {
            if (listener != null) {
                listener.onCompleted(adData);
            }
        } else if (state != 8) {
            Logger.w(decode(73, 80, 2130), decode(60, 72, 8439) + state + decode(72, 73, 6606) + "7");
        }
    }

    /**
     * loadPage runs through the callable for the move to loading, and a refused move is logged at
     * debug level.
     */
    public void startLoading() {
        int state = stateMachine.setStateWhen(2, new Callable<Boolean>(){
            public Boolean call() {
                loadPage(pageInfo);
                return true;
            }
        });
        if (state != 2) {
            Logger.d(decode(93, 100, 6304), decode(80, 92, 5713) + state + decode(92, 93, 4243) + "2");
        }
    }

    @Override
    public void start() {
        int state = stateMachine.setState(5);
        if (5 != state) {
            Logger.d(decode(113, 120, 2457), decode(100, 112, 3608) + state + decode(112, 113, 9096) + "5");
            return;
        }
        prepare();
    }

    /**
     * Unlike readyWhen, this moves to ready only if the current state is loading, with the check
     * and the change made in one call.
     */
    protected boolean tryReady() {
        int state = stateMachine.compareAndSetState(2, 3);
        if (state == 3) {
            if (listener != null) {
                listener.onReady();
            }
            return true;
        } else if (state != 8) {
            Logger.w(decode(133, 140, 4442), decode(120, 132, 344) + state + decode(132, 133, 1537) + "3");
        }
        return false;
    }

    /**
     * Closing is allowed from every state, and onExposed is passed as the callable for that move.
     */
    public void close() {
        stateMachine.setStateWhen(8, new Callable<Boolean>() {
            public Boolean call() {
                onExposed();
                return true;
            }
        });
    }

    public int currentState() {
        return stateMachine.getState();
    }
}
