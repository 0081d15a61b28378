/*
 * Fills a grid of video cards. setItems replaces the card list, setAspectRatio sets the player
 * area's width-to-height ratio, and the tab source and template id are kept for player and click
 * reports. Each bind sets text and icon and builds a new VideoPlayer in the card's player
 * container, tagged with the game id parsed from the jump url. Playback starts when a video url is
 * present. Taps go to VideoClickListener, which reads this adapter's tab source and template id at
 * click time.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.image.loader.ImageLoaderHelper;
import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.common.view.RatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * 0 means no ratio has been set, so bound cards keep their container's own ratio.
     */
    private float aspectRatio = 0.0f;
    private ArrayList<VideoCardInfo.VideoItem> items = new ArrayList<>();
    String templateId;
    TabSource tabSource;

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String parseGameId(String jumpUrl) {
        if (jumpUrl == null) {
            return "";
        }
        // Everything after the first '=' is taken: "page?id=42" gives "42". With no '=' indexOf
        // returns -1 and the whole url is returned.
        int pos = jumpUrl.indexOf('=');
        return jumpUrl.substring(pos + 1, jumpUrl.length());
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Applied only after setAspectRatio has stored a non-zero value.
        if (aspectRatio != 0.0f) {
            holder.setRatio(aspectRatio);
        }
        VideoCardInfo.VideoItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        ImageLoaderHelper.loadImage(context, item.getIconUrl(), holder.iconView);

        // A fresh player is created on every bind. tabSource must be set before binding, because
        // its tab id is read here.
        VideoPlayer videoPlayer = new VideoPlayer(context);
        String gameId = parseGameId(item.getJumpUrl());
        videoPlayer.setGameId(gameId);
        videoPlayer.setTabId(tabSource.getTabId());
        videoPlayer.setTemplateId(templateId);
        videoPlayer.setRootView(holder.playerContainer);
        // Context.getDrawable needs API 21, so older devices get no preview image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoPlayer.setPreviewImage(context.getDrawable(R.drawable.cmgame_sdk_bg_rectangle_gray));
        }
        // Cards without a video url get a player that is never started.
        if (!TextUtils.isEmpty(item.getVideoUrl())) {
            videoPlayer.setVideoUrl(item.getVideoUrl());
            videoPlayer.start();
        }
        holder.itemView.setOnClickListener(new VideoClickListener(this, item, gameId));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_item_video, parent, false);
        return new VideoViewHolder(view);
    }

    public void setItems(@Nullable List<VideoCardInfo.VideoItem> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setAspectRatio(int width, int height) {
        // A zero height is ignored, so the previous ratio stays instead of being divided by zero.
        if (height == 0) {
            return;
        }
        // Multiplying by 1.0f forces float division: 16 by 9 gives about 1.78, while plain int
        // division of 3 by 4 would give 0.
        aspectRatio = width * 1.0f / height;
    }

    public void setTabSource(TabSource tabSource) {
        this.tabSource = tabSource;
    }


    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        RatioFrameLayout playerContainer;
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            playerContainer = itemView.findViewById(R.id.video_player_container);
            titleView = itemView.findViewById(R.id.title_tv);
            subtitleView = itemView.findViewById(R.id.subtitle_tv);
            iconView = itemView.findViewById(R.id.icon_img);

            // Outline clipping needs API 21, so earlier versions skip the rounded clip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int radius = (int) itemView.getContext().getResources()
                        .getDimension(R.dimen.cmgame_sdk_video_card_radius);
                ViewOutlineProvider outlineProvider = new RoundOutlineProvider(this, radius);
                itemView.setOutlineProvider(outlineProvider);
                itemView.setClipToOutline(true);
            }
        }

        public void setRatio(float ratio) {
            playerContainer.setRatio(ratio);
        }
    }

}
