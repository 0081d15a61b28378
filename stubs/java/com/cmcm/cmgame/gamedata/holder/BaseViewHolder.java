/*
 * Stand-in for the game-centre SDK's section holder (com.cmcm.cmgame), which no registry serves:
 * written from the cube holders that extend it.
 */
package com.cmcm.cmgame.gamedata.holder;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.navigation.GameNavigator;
import com.cmcm.cmgame.utils.ViewUtils;

public abstract class BaseViewHolder<P extends IPresenter> extends RecyclerView.ViewHolder {

    private P mPresenter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        return mPresenter;
    }

    public void bind(CubeLayoutInfo layoutInfo, TabSource tabSource, int position) {
        onBind(layoutInfo, tabSource, position);
        getPresenter().bindData(layoutInfo, tabSource);
    }

    protected void onBind(CubeLayoutInfo layoutInfo, TabSource tabSource, int position) {
    }

    public void recycle() {
    }

    public boolean isVisible() {
        return ViewUtils.isVisible(itemView);
    }

    public void handleUri(Uri uri) {
        GameNavigator.navigate(itemView.getContext(), uri.toString());
    }
}
