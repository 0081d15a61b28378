/*
 * Stand-in for the game-centre SDK (com.cmcm.cmgame), which no registry serves: a section's presenter,
 * which pushes the section's data to its holder once the holder is bound.
 */
package com.cmcm.cmgame.gamedata.holder;

import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public interface IPresenter {
    void bindData(CubeLayoutInfo layoutInfo, TabSource tabSource);
}
