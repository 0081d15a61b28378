/*
 * Renders a video section as a title above a two-column grid of video cards, fed by VideoPresenter
 * through the VideoSectionView callbacks. The VideoAdapter is created and attached once in the
 * constructor, so binding only updates its tab source and template id. setVideoItems and setScale
 * forward the presenter's card list and card proportions to it.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.BaseViewHolder;
import com.cmcm.cmgame.utils.SpaceItemDecoration;

import java.util.List;

public class VideoSectionHolder extends BaseViewHolder<VideoPresenter> implements VideoSectionView {


    private TextView titleView;
    private TextView rightText;
    private ImageView rightImage;
    private View titleContainer;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private GridLayoutManager layoutManager;

    protected VideoSectionHolder(View itemView) {
        super(itemView);
        initViews();
        initRecycler();
    }

    private void initViews() {
        titleView = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        rightText = itemView.findViewById(R.id.cmgame_sdk_right_text);
        rightImage = itemView.findViewById(R.id.cmgame_sdk_right_img);
        titleContainer = itemView.findViewById(R.id.title_container);
    }

    private void initRecycler() {
        Context context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns. The card margin is passed as both spacing values, whereas the game list
        // passes 0 for the second.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        int space = context.getResources()
                .getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, space));
        adapter = new VideoAdapter();
        // Attached once here, so it stays set across binds.
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onBind(CubeLayoutInfo layoutInfo, TabSource tabSource, int position) {
        adapter.setTabSource(tabSource);
        // The section's layout id serves as the template id for card reports.
        adapter.setTemplateId(layoutInfo.getId());
    }


    @Override
    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void setVideoItems(List<VideoCardInfo.VideoItem> items) {
        adapter.setItems(items);
    }

    @Override
    public void setScale(int width, int height) {
        // Stored as a ratio; a height of 0 leaves the previous ratio in place.
        adapter.setAspectRatio(width, height);
    }

    @Override
    protected VideoPresenter createPresenter() {
        return new VideoPresenter(this);
    }

}
