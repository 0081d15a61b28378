/*
 * Backs a list of game rows for the search or favorite page. setGames replaces the list, and
 * onBindViewHolder fills each row and builds the report parameters. Those parameters serve the
 * show event and, through GameClickListener, the click. Header items carry show type 100 and are
 * found by scanning backward, which also shifts the reported position. Each holder copies the
 * adapter's tab source and template id, registers an exposure listener on bind and removes it when
 * RecyclerView recycles the view.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.exposure.ExposureMonitor;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.image.loader.ImageLoaderHelper;
import com.cmcm.cmgame.report.GameListReporter;
import com.cmcm.cmgame.report.GameListReporter.ReportParams;

import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
    TabSource tabSource;
    String templateId;
    /**
     * An empty default counts as the search page. Null switches the page name to the favorite page
     * and stops GameClickListener from sending its reports.
     */
    String searchQuery = "";
    private ArrayList<GameInfo> games = new ArrayList<>();

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public int getItemViewType(int position) {
        return games.get(position).getShowType();
    }

    public void setGames(List<GameInfo> items) {
        // A null list is ignored and keeps the current rows, while an empty list clears them.
        if (items == null) {
            return;
        }
        this.games.clear();
        this.games.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_search_item_layout, parent, false);

        return new GameViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull final GameViewHolder holder, int position) {
        GameInfo gameInfo = games.get(position);
        // Copied onto the holder so VisibilityReporter can read them from the holder alone.
        holder.tabSource = tabSource;
        holder.templateId = templateId;

        ImageLoaderHelper.loadImage(holder.iconView.getContext(), gameInfo.getIconUrlSquare(), holder.iconView);
        holder.titleView.setText(gameInfo.getName());

        // Only the last row hides its divider.
        holder.dividerView.setVisibility(position == games.size() - 1 ? View.GONE : View.VISIBLE);

        StringBuilder tagSb = new StringBuilder();
        // A separator goes only between tags: [puzzle, casual] becomes "puzzle | casual", and a
        // single tag gets none.
        for (int i = 0; i < gameInfo.getTypeTagList().size(); i++) {
            String tag = gameInfo.getTypeTagList().get(i);
            tagSb.append(tag);
            if (i < gameInfo.getTypeTagList().size() - 1) {
                tagSb.append(" | ");
            }
        }
        ReportParams reportParams;
        // With a header above this row the position is shifted down by one, past the header.
        int adapterPosition = holder.getAdapterPosition();
        // For items [header "Hot", game A, game B], binding B at adapter position 2 finds "Hot"
        // and reports position 1. With no header the name is empty and the position is kept.
        String curHeaderName = findHeaderName(adapterPosition);
        if (!TextUtils.isEmpty(curHeaderName)) {
            adapterPosition--;
        }
        // The page name depends only on whether searchQuery is null, and the row index is fixed at
        // 0.
        reportParams = new ReportParams(
                searchQuery == null ? "favorite_page" : "search_page",
                curHeaderName, "v2",
                0, adapterPosition);
        holder.tagView.setText(tagSb);
        holder.descView.setText(gameInfo.getSlogan());
        holder.rootView.setOnClickListener(new GameClickListener(this, gameInfo, reportParams));
        // Sent on every bind, so a row rebound after scrolling reports its show again.
        GameListReporter.getInstance().reportShow(gameInfo.getGameId(), searchQuery, gameInfo.getTypeTagList(), reportParams.pageName,
                reportParams.sectionName, reportParams.version, reportParams.rowIndex, reportParams.position);
        // Registers the exposure listener, which onViewRecycled must balance by calling unbind.
        holder.bind(gameInfo);
    }

    private String findHeaderName(int startPosition) {
        String header = "";
        // Scans from the given position back to 0, so a header item returns its own name. An empty
        // string comes back when no header precedes the row.
        for (int i = startPosition; i >= 0; i--) {
            // showType 100 marks a section header item
            if (games.get(i).getShowType() == 100) {
                header = games.get(i).getName();
                break;
            }
        }
        return header;
    }

    @Override
    public void onViewRecycled(@NonNull GameViewHolder holder) {
        super.onViewRecycled(holder);
        // Removing the listener keeps a recycled holder from reporting exposure for a game it no
        // longer shows.
        holder.unbind();
    }


    public void setTabSource(TabSource tabSource) {
        this.tabSource = tabSource;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    static public class GameViewHolder extends RecyclerView.ViewHolder {
        /**
         * One listener per holder, reused across binds, so add and remove always refer to the same
         * object.
         */
        private ExposureMonitor.Listener visibilityListener =
                new VisibilityReporter(this);
        private View rootView;
        private ImageView iconView;
        private TextView titleView;
        private TextView tagView;
        private TextView descView;
        private TextView playButton;
        private View dividerView;

        TabSource tabSource;
        GameInfo gameInfo;
        String templateId;

        GameViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.game_icon_img);
            titleView = itemView.findViewById(R.id.game_title_tv);
            tagView = itemView.findViewById(R.id.game_tag_tv);
            descView = itemView.findViewById(R.id.game_desc_tv);
            playButton = itemView.findViewById(R.id.play_btn);
            dividerView = itemView.findViewById(R.id.divider_view);
        }

        public void bind(GameInfo gameInfo) {
            this.gameInfo = gameInfo;
            ExposureMonitor.getInstance().addListener(visibilityListener);
        }

        public void unbind() {
            ExposureMonitor.getInstance().removeListener(visibilityListener);
        }

    }

}
