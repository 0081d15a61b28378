/*
 * Stand-in for the game-centre SDK's section notifier (com.cmcm.cmgame), which no registry serves:
 * GameView tells it when its list has settled after a scroll, and it passes that on to the
 * sections that listen.
 */
package com.cmcm.cmgame.common.view.cubeview;

import java.util.ArrayList;
import java.util.List;

public class CubeViewNotifier {

    private static final CubeViewNotifier sInstance = new CubeViewNotifier();

    private final List<Listener> mListeners = new ArrayList<>();

    public static CubeViewNotifier getInstance() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void notifyScrollIdle() {
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onScrollIdle();
        }
    }

    public interface Listener {
        void onScrollIdle();
    }
}
