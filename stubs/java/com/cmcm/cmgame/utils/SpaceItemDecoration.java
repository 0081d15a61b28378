/*
 * Stand-in for the game-centre SDK (com.cmcm.cmgame), which no registry serves: spaces the items of a
 * list, half of each space on either side of an item.
 */
package com.cmcm.cmgame.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHorizontalSpace / 2, mVerticalSpace / 2, mHorizontalSpace / 2, mVerticalSpace / 2);
    }
}
