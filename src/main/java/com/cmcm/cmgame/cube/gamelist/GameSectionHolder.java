/*
 * Renders a cube section as a title bar above a nested vertical list of games, driven by
 * GameListPresenter through the GameListListener callbacks. onBind resets the title widgets and
 * attaches the holder's GameAdapter. The presenter then fills in the title, the right text or
 * image, and the game list, and recycle detaches the adapter again. Taps on the right text or
 * image go through TitleUriListener and IconUriListener, which call back into handleUri and
 * reportClick. reportClick reads the layout info stored in onBind, so onBind must run first.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.cube.presenter.GameListListener;
import com.cmcm.cmgame.cube.presenter.GameListPresenter;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.BaseViewHolder;
import com.cmcm.cmgame.image.loader.ImageLoaderHelper;
import com.cmcm.cmgame.report.CubeReport;
import com.cmcm.cmgame.utils.SpaceItemDecoration;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.List;

public class GameSectionHolder extends BaseViewHolder<GameListPresenter>
        implements GameListListener {

    private TextView titleView;
    private TextView rightText;
    private View titleContainer;
    private ImageView rightImage;
    private RecyclerView recyclerView;
    private GameAdapter gameAdapter;
    private CubeLayoutInfo layoutInfo;
    private LinearLayoutManager layoutManager;

    protected GameSectionHolder(View itemView) {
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

    final void reportClick() {
        TabSource tabSource = getPresenter().getTabSource();
        // Action 21 is reported with an empty string, the tab id from the presenter and the
        // section's layout id.
        new CubeReport().reportAction(21, "", tabSource.getTabId(),
                layoutInfo.getId());
    }

    /**
     * Title, right text and right image start hidden on each bind and reappear only when the
     * presenter calls the matching setter, so a reused holder drops a previous section's widgets.
     */
    private void hideViews() {
        titleView.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
    }

    private void initRecycler() {
        Context context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        int space = context.getResources()
                .getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, 0));
        // Created once per holder and reused across binds; it is attached to the RecyclerView only
        // in onBind.
        gameAdapter = new GameAdapter();
    }

    @Override
    public void recycle() {
        super.recycle();
        // Paired with setAdapter in onBind, so the adapter is attached only while the holder is
        // bound.
        recyclerView.setAdapter(null);
    }


    @Override
    public boolean isVisible() {
        // Counts as visible once at least 10% of the row is on screen.
        return ViewUtils.isVisibleRatio(itemView, 0.1f);
    }

    @Override
    protected GameListPresenter createPresenter() {
        return new GameListPresenter(this);
    }

    @Override
    public void setGameList(List<GameInfo> games) {
        gameAdapter.setGames(games);
    }

    @Override
    protected void onBind(CubeLayoutInfo layoutInfo, TabSource tabSource, int position) {
        this.layoutInfo = layoutInfo;
        hideViews();
        // Shown again on each bind because hideTitleContainer may have hidden it for an earlier
        // section.
        titleContainer.setVisibility(View.VISIBLE);
        gameAdapter.setTabSource(tabSource);
        // The section's layout id doubles as the template id in the adapter's reports.
        gameAdapter.setTemplateId(layoutInfo.getId());
        recyclerView.setAdapter(gameAdapter);
    }

    @Override
    public void setRightText(String text, final Uri uri) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        // Each call creates a new listener carrying this call's uri.
        rightText.setOnClickListener(new TitleUriListener(this, uri));
    }

    @Override
    public void hideTitleContainer() {
        // Only changes a visible container; onBind is what shows it again.
        if (titleContainer.getVisibility() == View.VISIBLE) {
            titleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void setRightImage(String imageUrl, final Uri uri) {
        rightImage.setVisibility(View.VISIBLE);
        ImageLoaderHelper.loadImage(itemView.getContext(), imageUrl, rightImage);
        rightImage.setOnClickListener(new IconUriListener(this, uri));
    }

}
