/*
 * Turns a tab's list of layout entries into RecyclerView rows, one row per entry. getItemViewType
 * maps each entry's view kind to one of three types. onCreateViewHolder builds the matching
 * holder: video and game-list sections come from their factories, and an ad section is inflated
 * here with a new AdLoader of its own. onBindViewHolder gives the holder its entry, the shared tab
 * source and its position, and onViewRecycled lets the holder drop its state. setLayouts replaces
 * all the data at once.
 */
package com.cmcm.cmgame.cube;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.ad.AdSectionHolder;
import com.cmcm.cmgame.cube.gamelist.GameSectionFactory;
import com.cmcm.cmgame.cube.video.VideoSectionFactory;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.BaseViewHolder;
import com.cmcm.cmgame.utils.AdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of one tab, one holder each: game lists, video cards and ads.
 */
public class CubeAdapter extends RecyclerView.Adapter<BaseViewHolder<?>> {

    /**
     * Adapter view types; only these three values ever come out of getItemViewType.
     */
    private static final int TYPE_GAME_LIST = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AD = 2;

    private final TabSource tabSource;
    private final List<CubeLayoutInfo> layouts = new ArrayList<>();

    public CubeAdapter(TabSource tabSource) {
        this.tabSource = tabSource;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to items do not reach
     * the rows until setLayouts is called again.
     */
    public void setLayouts(List<CubeLayoutInfo> items) {
        layouts.clear();
        layouts.addAll(items);
        // A full refresh, because the new list may differ anywhere from the old one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    @Override
    public int getItemViewType(int position) {
        String view = layouts.get(position).getView();
        if (CubeLayoutInfo.VIEW_VIDEO.equals(view)) {
            return TYPE_VIDEO;
        } else if (CubeLayoutInfo.VIEW_AD.equals(view)) {
            return TYPE_AD;
        }
        // Any view kind other than video or ad, including a missing one, falls back to a game-list
        // section, so every entry still gets a holder.
        return TYPE_GAME_LIST;
    }

    @NonNull
    @Override
    public BaseViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            return VideoSectionFactory.create(parent);
        } else if (viewType == TYPE_AD) {
            return new AdSectionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cmgame_sdk_cube_ad, parent, false), new AdLoader());
        }
        return GameSectionFactory.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<?> holder, int position) {
        // Every holder gets the same tab source, which gives the tab id its section reports carry.
        holder.bind(layouts.get(position), tabSource, position);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder<?> holder) {
        holder.recycle();
    }
}
