/*
 * Stand-in for the game-centre SDK's GameView (com.cmcm.cmgame), which no registry serves: the view
 * that the online-play tab inflates and fills with the game centre's sections.
 */
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GameView extends FrameLayout {

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflate(Activity activity) {
    }
}
