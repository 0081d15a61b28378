/*
 * Hosts an ad slot in a cube list row. The row's content layout starts collapsed. loadAd hands the
 * ad loader a request built around the ad container, with a width taken from the screen. While
 * bound, the holder keeps a listener registered with the shared CubeViewNotifier and removes it on
 * recycle, so bind and recycle must come in pairs to avoid duplicate or lingering registrations.
 * show and hide switch the content area between full width with wrapped height and zero size.
 */
package com.cmcm.cmgame.cube.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.common.view.cubeview.CubeViewNotifier;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.BaseViewHolder;
import com.cmcm.cmgame.utils.AdLoader;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.DensityUtil;

public class AdSectionHolder extends BaseViewHolder<AdPresenter> implements AdSectionView {

    FrameLayout adContainer;
    private ViewGroup contentLayout;

    private final AdLoader adLoader;
    boolean adLoaded = false;

    public AdSectionHolder(View itemView, AdLoader adLoader) {
        super(itemView);
        this.adLoader = adLoader;
        initViews();
    }

    private void initViews() {
        contentLayout = itemView.findViewById(R.id.cmgame_sdk_content_layout);
        adContainer = itemView.findViewById(R.id.cmgame_sdk_ad_container);
        // Collapsing at construction means the row takes no space until show() is called.
        hide();
    }

    final void show() {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setLayoutParams(layoutParams);
    }

    final void hide() {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // Zeroing the size as well as setting GONE collapses the slot, so show() must restore both
        // the size and the visibility.
        layoutParams.height = 0;
        layoutParams.width = 0;
        contentLayout.setVisibility(View.GONE);
        contentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void recycle() {
        CubeViewNotifier.getInstance().removeListener(adListener);
    }

    @Override
    public void bind(CubeLayoutInfo layoutInfo, TabSource tabSource, int position) {
        super.bind(layoutInfo, tabSource, position);
        CubeViewNotifier.getInstance().addListener(adListener);
    }

    @Override
    public AdPresenter createPresenter() {
        return new AdPresenter(this);
    }

    /**
     * Field initializers run after super() but before the constructor body, so this listener
     * exists before any bind registers it. The same instance must reach removeListener in recycle.
     */
    private CubeViewNotifier.Listener adListener = new AdSectionListener(this);

    @Override
    public void loadAd(String adSource) {
        // Without a loader the call does nothing and the container stays empty.
        if (adLoader == null) {
            return;
        }
        // Width is in dp: on a 360dp-wide screen the request asks for 330dp.
        AdParams request = AdParams.createBuild()
                .setContainer(adContainer)
                //广告宽度为屏幕宽度减 30dp
                .setWidth(DensityUtil.getWidthInDp(AppContextHolder.getContext()) - 30)
                .build();
        adLoader.loadAd(adSource, new AdLoadCallback(this, request));
    }

}
