/*
 * Stand-in for the game-centre SDK's exposure monitor (com.cmcm.cmgame), which no registry serves:
 * GameView tells it when its list has settled, and it asks each registered row to check whether it
 * is on screen.
 */
package com.cmcm.cmgame.exposure;

import java.util.ArrayList;
import java.util.List;

public class ExposureMonitor {

    private static final ExposureMonitor sInstance = new ExposureMonitor();

    private final List<Listener> mListeners = new ArrayList<>();

    public static ExposureMonitor getInstance() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void checkVisible() {
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onCheckVisible();
        }
    }

    public interface Listener {
        void onCheckVisible();
    }
}
